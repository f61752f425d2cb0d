/*
 * Gives the epoch millis of local midnight on the day a given number of days back, using a
 * Calendar in the default time zone.
 */
package com.xp.lormetec.utils;

import java.util.Calendar;

/**
 * 日期相关工具类
 */
public class DateUtils {

    public static long getDaysAgoStartMillis(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - days);
        // Milliseconds since that day's midnight; e.g. 08:30:00.250 gives 30600250.
        long todayHasPass = (c.get(Calendar.HOUR_OF_DAY) * 60 * 60
                + c.get(Calendar.MINUTE) * 60
                + c.get(Calendar.SECOND))
                * 1000
                + c.get(Calendar.MILLISECOND);

        return c.getTimeInMillis() - todayHasPass;
    }
}
