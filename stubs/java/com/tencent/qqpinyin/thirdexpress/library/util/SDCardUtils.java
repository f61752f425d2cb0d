// Working replacement for the keyboard library's storage check (com.tencent.qqpinyin.thirdexpress.library.util).
package com.tencent.qqpinyin.thirdexpress.library.util;

import android.os.Environment;

public final class SDCardUtils {
    private SDCardUtils() {
    }

    public static boolean exist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
