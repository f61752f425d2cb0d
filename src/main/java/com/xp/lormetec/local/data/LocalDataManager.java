package com.xp.lormetec.local.data;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.local.data.object.TextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-text screen's text styles, read from the style resources once and kept until release.
 * The built-in styles use the default font, so none needs a download.
 */
public class LocalDataManager {

    private static final int[] STYLES = {R.style.text_style_plain, R.style.text_style_stroke,
            R.style.text_style_gradient, R.style.text_style_shadow};
    private static final int[] ICONS = {R.drawable.text_style_icon_plain, R.drawable.text_style_icon_stroke,
            R.drawable.text_style_icon_gradient, R.drawable.text_style_icon_shadow};

    private static LocalDataManager sInstance;

    private List<TextStyle> mTextStyles;

    public static synchronized LocalDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalDataManager();
        }
        return sInstance;
    }

    /** Drops the instance and its styles. */
    public static synchronized void release() {
        sInstance = null;
    }

    public synchronized List<TextStyle> getTextStyles() {
        if (mTextStyles == null) {
            mTextStyles = new ArrayList<TextStyle>();
            for (int i = 0; i < STYLES.length; i++) {
                TextStyle style = TextStyle.obtain(MakePicConfig.getConfig().getApp(), STYLES[i], i);
                style.imageResourceId = ICONS[i];
                style.text = MakePicConfig.getConfig().getApp().getString(R.string.tgl_please_add_text_here);
                style.size = 24;
                style.mDownloadState = TextStyle.DOWNLOAD_STATE.DONWLOADED;
                mTextStyles.add(style);
            }
        }
        return mTextStyles;
    }
}
