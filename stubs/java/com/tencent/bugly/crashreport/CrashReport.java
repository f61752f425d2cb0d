// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport). The served artifact is
// an AAR, which the class path here cannot take; crashes are not reported.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
