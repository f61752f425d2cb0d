package com.xp.lormetec.utils;

import android.content.Context;

import com.xp.lormetec.util.StringUtils;

import java.io.File;

/**
 * Where downloaded fonts live: one file per font URL, named by the md5 of the URL, in the app's
 * "font" folder.
 */
public class FontFileCache {

    private static FontFileCache sInstance;

    private final File mDir;

    private FontFileCache(Context context) {
        mDir = new File(context.getFilesDir(), "font");
    }

    public static synchronized FontFileCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FontFileCache(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Makes ready for a download of the font: the folder exists, and an empty file left by a
     * broken download is removed.
     */
    public void prepare(String fontUrl, String unused) {
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        File file = getCacheFile(fontUrl);
        if (file != null && file.exists() && file.length() == 0) {
            file.delete();
        }
    }

    /** The file the font is downloaded into; null for no URL. */
    public File getCacheFile(String fontUrl) {
        if (fontUrl == null || fontUrl.length() == 0) {
            return null;
        }
        return new File(mDir, StringUtils.md5Hex(fontUrl));
    }

    /** The downloaded font, or null while it is missing or empty. */
    public File getFontFile(String fontUrl) {
        File file = getCacheFile(fontUrl);
        return file != null && file.isFile() && file.length() > 0 ? file : null;
    }
}
