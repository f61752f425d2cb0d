// Stand-in for the TalkingData stats SDK (com.tendcloud.tenddata); stats are not rebuilt here and
// nothing is reported.
package com.tendcloud.tenddata;

import android.content.Context;

public final class TCAgent {
    private TCAgent() {
    }

    public static void init(Context context, String appId, String channel) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}
