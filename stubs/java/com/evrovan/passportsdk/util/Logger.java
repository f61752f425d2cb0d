// Stand-in for the sign-in SDK's log helper (com.evrovan.passportsdk), writing to android.util.Log.
package com.evrovan.passportsdk.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }
}
