package com.xp.lormetec.widget.view.datechoice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * No job test catches a month one short (DateBean.getCalendarMonth without its + 1): the
 * must-see screen's test reads its content only.
 * The daily must-see screen builds its date strip from DateBean: how many days have content
 * since the first day, the seven days ending on a week's Saturday, and a day's time range.
 */
@RunWith(RobolectricTestRunner.class)
public class DateBeanTest {

    private static DateBean at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 30, 0);
        return new DateBean(calendar.getTimeInMillis());
    }

    @Test
    public void daysAreCountedFromTheFirstDayInclusive() {
        DateBean start = at(2017, 12, 1, 0);
        assertEquals(1, at(2017, 12, 1, 23).dayCountFrom(start));
        assertEquals(3, at(2017, 12, 3, 1).dayCountFrom(start));
        // Across a month end: 1 Dec to 2 Jan is 33 days.
        assertEquals(33, at(2018, 1, 2, 8).dayCountFrom(start));
        // A day before the first day has none, so the screen takes its "no content yet" branch.
        assertEquals(0, at(2017, 11, 30, 12).dayCountFrom(start));
    }

    @Test
    public void weekStripEndsOnSaturdayAndDaysSpanWholeDay() {
        // Wednesday 6 Dec 2017 moves to Saturday 9 Dec; six days back is Sunday 3 Dec.
        DateBean shown = at(2017, 12, 6, 10);
        shown.moveToWeekDay(7);
        assertEquals("2017/12/9", shown.toString());
        assertEquals(7, shown.getWeekDay());
        assertEquals("2017/12/3", shown.offset(0, 0, -6, 0, 0, 0).toString());
        // The day's range runs from its first to its last millisecond.
        DateBean day = at(2017, 12, 31, 15);
        assertEquals(at(2017, 12, 31, 0).getTime() - 30 * 60 * 1000L, day.getFromDate().getTime());
        assertEquals(at(2018, 1, 1, 0).getTime() - 30 * 60 * 1000L - 1, day.getToDate().getTime());
    }
}
