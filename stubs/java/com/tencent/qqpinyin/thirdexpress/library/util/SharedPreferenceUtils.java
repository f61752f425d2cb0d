// Working replacement for the keyboard library's preferences helper (com.tencent.qqpinyin.thirdexpress.library.util).
package com.tencent.qqpinyin.thirdexpress.library.util;

import android.content.SharedPreferences;

public final class SharedPreferenceUtils {
    private SharedPreferenceUtils() {
    }

    public static final class EditorCompat {
        private static final EditorCompat INSTANCE = new EditorCompat();

        public static EditorCompat getInstance() {
            return INSTANCE;
        }

        public void apply(SharedPreferences.Editor editor) {
            editor.apply();
        }
    }
}
