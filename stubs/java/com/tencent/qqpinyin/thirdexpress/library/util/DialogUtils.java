// Working replacement for the keyboard library's dialog helper (com.tencent.qqpinyin.thirdexpress.library.util).
package com.tencent.qqpinyin.thirdexpress.library.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public final class DialogUtils {
    private DialogUtils() {
    }

    public static AlertDialog.Builder getAlertDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog getProgressDialog(Context context) {
        return new ProgressDialog(context);
    }
}
