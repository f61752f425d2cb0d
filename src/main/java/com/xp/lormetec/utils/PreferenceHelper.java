package com.xp.lormetec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads values of the app's main preferences by key.
 */
public class PreferenceHelper {

    private static PreferenceHelper sInstance;

    private final SharedPreferences mPrefs;

    private PreferenceHelper(Context context) {
        mPrefs = SharedPreferencesUtils.getPrefs(context);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The stored text, or null. */
    public String getString(String key) {
        return mPrefs.getString(key, null);
    }
}
