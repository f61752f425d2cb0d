/*
 * Reads and writes the two values AppPingback persists, a launch count and a last-sleep timestamp,
 * in the private SharedPreferences file named pingback.
 */
package com.xp.tugele.utils.pingback;

import android.content.Context;
import android.content.SharedPreferences;

import com.xp.lormetec.log.DebugLog;

public class PingbackPrefs {

    /**
     * Returns null for a null context, otherwise the int stored under first_launch, or 0 when it
     * was never written.
     */
    public static Integer readLaunchCount(Context context) {
        if (context == null) {
            return null;
        } else {
            SharedPreferences pref = context.getSharedPreferences("pingback",
                    Context.MODE_PRIVATE);
            DebugLog.log("AppPingbackUtil",
                    "readLaunchCount : " + pref.getInt("first_launch", 0));
            return pref.getInt("first_launch", 0);
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * read right after sees the new value. A null context writes nothing.
     */
    public static void writeLaunchCount(Context context, int count) {
        if (context != null) {
            DebugLog.log("AppPingbackUtil", "writeLaunchCount : " + count);
            SharedPreferences.Editor editor = context.getSharedPreferences("pingback", Context.MODE_PRIVATE).edit();
            editor.putInt("first_launch", count);
            editor.apply();
        }
    }

    public static void writeLastSleepTime(Context context, long interval) {
        if (context != null) {
            DebugLog.log("AppPingbackUtil", "writeLastSleepTime : " + interval);
            SharedPreferences.Editor editor = context.getSharedPreferences("pingback", Context.MODE_PRIVATE).edit();
            editor.putLong("last_sleep_time", interval);
            editor.apply();
        }
    }

    /**
     * When last_sleep_time is absent, the current time is returned, so an elapsed time computed
     * against it comes out at about zero.
     */
    public static Long readLastSleepTime(Context context) {
        if (context == null) {
            return null;
        } else {
            SharedPreferences pref = context.getSharedPreferences("pingback",
                    Context.MODE_PRIVATE);
            DebugLog.log(
                    "AppPingbackUtil",
                    "readLastSleepTime : "
                            + pref.getLong("last_sleep_time", System.currentTimeMillis()));
            return pref.getLong("last_sleep_time", System.currentTimeMillis());
        }
    }

}
