package com.xp.lormetec.utils;

import android.content.Context;

import com.xp.lormetec.util.FileUtils;
import com.xp.lormetec.util.StringUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A key to file cache in the app's cache folder. Each key has one file named by the md5 of the
 * key. A string saved with a lifetime carries a header "\u0001created-seconds\u0001" in front
 * and is dropped once read after it expires; other values never expire. Bytes are stored raw so their file can be
 * used directly.
 */
public class CacheManager {

    private static final String DIR_NAME = "ACache";
    private static final char MARK = '\u0001';

    private static CacheManager sInstance;

    private final File mCacheDir;

    private CacheManager(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheManager(new File(context.getApplicationContext().getCacheDir(), DIR_NAME));
        }
        return sInstance;
    }

    public static CacheManager get(Context context) {
        return getInstance(context);
    }

    /** Drops the instance; the files stay. */
    public static synchronized void clear() {
        sInstance = null;
    }

    private File fileFor(String key) {
        return new File(mCacheDir, StringUtils.md5Hex(key));
    }

    public File getCacheFile(String key) {
        if (key == null) {
            return null;
        }
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        return fileFor(key);
    }

    public File getCachedFile(String key) {
        return getCacheFile(key);
    }

    public File getFile(String key) {
        return getCacheFile(key);
    }

    public void put(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        FileUtils.writeText(getCacheFile(key).getAbsolutePath(), value);
    }

    /** Saves value for saveTime seconds. */
    public void put(String key, String value, int saveTime) {
        if (key == null || value == null) {
            return;
        }
        put(key, MARK + (System.currentTimeMillis() + "-" + saveTime) + MARK + value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** The saved string, or null when missing or expired (an expired entry is deleted). */
    public String get(String key) {
        if (key == null) {
            return null;
        }
        File file = fileFor(key);
        String text = FileUtils.readTextFile(file.getAbsolutePath());
        if (text == null) {
            return null;
        }
        long[] header = parseHeader(text);
        if (header == null) {
            return text;
        }
        if (System.currentTimeMillis() > header[0] + header[1] * 1000L) {
            file.delete();
            return null;
        }
        return text.substring(text.indexOf(MARK, 1) + 1);
    }

    public String getAsString(String key) {
        return get(key);
    }

    public String getString(String key) {
        return get(key);
    }

    /** {created millis, lifetime seconds} when text starts with a header, else null. */
    private static long[] parseHeader(String text) {
        if (text.length() == 0 || text.charAt(0) != MARK) {
            return null;
        }
        int end = text.indexOf(MARK, 1);
        int dash = text.indexOf('-', 1);
        if (end < 0 || dash < 0 || dash > end) {
            return null;
        }
        try {
            return new long[]{Long.parseLong(text.substring(1, dash)), Long.parseLong(text.substring(dash + 1, end))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void saveBytes(String key, byte[] bytes) {
        if (key == null || bytes == null) {
            return;
        }
        FileUtils.writeBytes(getCacheFile(key).getAbsolutePath(), bytes);
    }

    /** Saves a Serializable value; anything else is ignored. */
    public void putObject(String key, Object value) {
        if (key == null || !(value instanceof Serializable)) {
            return;
        }
        FileUtils.saveObject(getCacheFile(key).getAbsolutePath(), (Serializable) value);
    }

    public Object getObject(String key) {
        if (key == null) {
            return null;
        }
        return FileUtils.readObject(fileFor(key).getAbsolutePath());
    }

    public boolean remove(String key) {
        return key != null && fileFor(key).delete();
    }
}
