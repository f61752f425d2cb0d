/*
 * Chooses and sends the device report for app launches and passes other parameter objects to
 * PingbackReporter. onAppForeground clears fromApp and stores the current time through
 * PingbackPrefs. A later reportLaunch reads that time, the stored launch count and the
 * inBackground and fromApp flags, then sends a first-launch report, a plain report, a report after
 * a long enough gap, or nothing. Both methods do their work through ExecuteFactory.execute at
 * background thread priority, and the two flags change only through the synchronized setters.
 */
package com.xp.tugele.utils.pingback;

import android.content.Context;
import android.os.Process;

import chen.xp.tugele.pingback.PingbackReporter;
import chen.xp.tugele.pingback.param.BaseParams;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.tugele.utils.pingback.params.DeviceParams;

public class AppPingback {

    private static boolean inBackground = false;
    private static boolean fromApp = true;

    private static Integer pendingCategory = null;

    private static Integer launchCount = null;

    private static Integer contextCount = null;

    /**
     * Passed to PingbackReporter with every send, and it also sets the gap reportLaunch requires:
     * 10 minutes when true, 1 minute when false.
     */
    private static boolean enabled = true;

    public static Integer getLaunchCount() {
        return launchCount;
    }

    public static void clearContext(int context) {
        updateContext(context, null, null);
    }

    public static void setContext(int context, int category) {
        updateContext(context, null, category);
    }

    /**
     * Case 1 keeps the given category as pendingCategory, and cases 0, 2 and 3 clear it. Each of
     * these four cases also clears contextCount, so getNextContext returns null afterwards. Any
     * other value leaves both fields as they were.
     */
    private static synchronized void updateContext(int context, String name, Integer category) {
        DebugLog.log("AppPingbackUtil", "now context: " + context);
        switch (context) {
            case 0:
                pendingCategory = null;
                contextCount = null;
                break;

            case 1:
                pendingCategory = category;
                contextCount = null;
                break;
            case 2:
                pendingCategory = null;
                contextCount = null;
                break;
            case 3:
                pendingCategory = null;
                contextCount = null;
                break;

            default:
                break;
        }
    }

    public static void reportLaunch(final Context context) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                final boolean isFirst = PingbackPrefs.readLaunchCount(context) == 0;
                boolean tempInBackground = inBackground;
                boolean tempFromApp = fromApp;
                // Holds milliseconds: 600000 when enabled, 60000 otherwise.
                long minutes;
                if (enabled) {
                    minutes = 10 * 60 * 1000;
                } else {
                    minutes = 1 * 60 * 1000;
                }
                // If onAppForeground has never stored a time, readLastSleepTime falls back to now,
                // so interval is about zero and the timed branch sends nothing.
                long interval = System.currentTimeMillis() - PingbackPrefs.readLastSleepTime(context);
                DebugLog.log("AppPingbackUtil", "isFirst: " + isFirst);
                DebugLog.log("AppPingbackUtil", "IN_BACKGROUND: " + AppPingback.inBackground);
                DebugLog.log("AppPingbackUtil", "FROM_APP: " + AppPingback.fromApp);
                DebugLog.log("AppPingbackUtil", "Longer than 10 minutes? : " + (interval > 10 * 60 * 1000));

                // A first launch is one where the stored count is 0. Writing 1 makes every later
                // launch fall through to the other branches.
                if (isFirst) {
                    setInBackground(true);
                    PingbackPrefs.writeLaunchCount(context, 1);
                    sendPingbackWithProduct(new DeviceParams(1));
                } else if (!tempInBackground) {
                    setInBackground(true);
                    sendPingbackWithProduct(new DeviceParams(2));
                } else if (!tempFromApp) {
                    setFromApp(true);
                    if (interval > minutes) {
                        sendPingbackWithProduct(new DeviceParams(2));
                    }
                }
            }
        });

    }

    public static void sendPingback(BaseParams param) {
        PingbackReporter.send(param, enabled, IPresenter.addHeader());
    }

    public static synchronized void setInBackground(boolean inBackground) {
        AppPingback.inBackground = inBackground;
    }

    public static Integer getNextContext() {
        return contextCount == null ? null : contextCount + 1;
    }

    public static void onAppForeground(final Context context) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                setFromApp(false);
                PingbackPrefs.writeLastSleepTime(context.getApplicationContext(),
                        System.currentTimeMillis());
            }
        });

    }

    /**
     * A null query means the params were not initialized, and nothing is sent. Otherwise the
     * product id is prefixed: DeviceParams(2) becomes uigs_productid=tugeleapp& followed by its
     * own query.
     */
    public static void sendPingbackWithProduct(BaseParams param) {
        String params = param.buildQuery();
        if (params != null) {
            String get = "uigs_productid=tugeleapp&" + params;
            DebugLog.log("AppPingbackUtil", "mGetParam: " + get);
            PingbackReporter.sendRequest(get, enabled, IPresenter.addHeader());
        }
    }

    public static synchronized void setFromApp(boolean fromApp) {
        AppPingback.fromApp = fromApp;
    }

}
