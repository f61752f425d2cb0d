package com.xp.lormetec.widget.view.datechoice;

import java.util.Calendar;
import java.util.Date;

/**
 * The year, month and day come from the calendar field, not from this Date's own time, and
 * equality uses only those three.
 */
public class DateBean extends Date {

    private Calendar calendar;
    private boolean isEnable;
    private boolean isSelected;

    public DateBean(long millis) {
        super(millis);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
    }

    /**
     * Keeps the calendar on the same instant as this Date.
     */
    @Override
    public void setTime(long time) {
        super.setTime(time);
        if (calendar != null) {
            calendar.setTimeInMillis(time);
        }
    }

    public void setEnabled(boolean enable) {
        isEnable = enable;
    }

    /**
     * A new bean at 00:00:00.000 of this day.
     */
    public DateBean toDayStart() {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return new DateBean(start.getTimeInMillis());
    }

    /**
     * A new bean this many years, months, days, hours, minutes and seconds later (negative values
     * go back).
     */
    public DateBean offset(int years, int months, int days, int hours, int minutes, int seconds) {
        Calendar moved = (Calendar) calendar.clone();
        moved.add(Calendar.YEAR, years);
        moved.add(Calendar.MONTH, months);
        moved.add(Calendar.DAY_OF_MONTH, days);
        moved.add(Calendar.HOUR_OF_DAY, hours);
        moved.add(Calendar.MINUTE, minutes);
        moved.add(Calendar.SECOND, seconds);
        return new DateBean(moved.getTimeInMillis());
    }

    /**
     * Moves this bean to the given day of its own week (Calendar.DAY_OF_WEEK, 1 = Sunday to
     * 7 = Saturday), keeping the time of day.
     */
    public void moveToWeekDay(int weekDay) {
        Calendar moved = (Calendar) calendar.clone();
        moved.add(Calendar.DAY_OF_MONTH, weekDay - moved.get(Calendar.DAY_OF_WEEK));
        setTime(moved.getTimeInMillis());
    }

    /**
     * How many days from start's day up to and including this one: the same day gives 1, the
     * next day 2; a day before start gives 0 or less.
     */
    public int dayCountFrom(DateBean start) {
        // Rounded, so a day lengthened or shortened by a clock change still counts as one.
        long days = Math.round((toDayStart().getTime() - start.toDayStart().getTime()) / (24 * 3600 * 1000.0));
        return (int) days + 1;
    }

    /**
     * The start of this day.
     */
    public Date getFromDate() {
        return toDayStart();
    }

    /**
     * The last millisecond of this day.
     */
    public Date getToDate() {
        return new Date(toDayStart().offset(0, 0, 1, 0, 0, 0).getTime() - 1);
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getCalendarYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getCalendarMonth() {
        // Calendar.MONTH is zero-based, so this returns 1–12, e.g. January gives 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getCalendarDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Two beans are equal when year, month and day match. Time of day and the enable and selected
     * flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateBean dateBean = (DateBean) o;

        if (getCalendarYear() != dateBean.getCalendarYear()) return false;
        if (getCalendarMonth() != dateBean.getCalendarMonth()) return false;
        return getCalendarDay() == dateBean.getCalendarDay();

    }

    /**
     * Uses the same year, month and day as equals.
     */
    @Override
    public int hashCode() {
        int result = getCalendarYear();
        result = 31 * result + getCalendarMonth();
        result = 31 * result + getCalendarDay();
        return result;
    }

    /**
     * This reads the Date's own time, not the calendar field used by the other getters.
     */
    public int getWeekDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Calendar.DAY_OF_WEEK runs 1 = Sunday to 7 = Saturday. Any other value leaves the name empty.
     */
    public String getWeekDayName() {
        String name = "";
        switch (getWeekDay()){
            case Calendar.SUNDAY:
                name = "日";
                break;
            case Calendar.MONDAY:
                name = "一";
                break;
            case Calendar.TUESDAY:
                name = "二";
                break;
            case Calendar.WEDNESDAY:
                name = "三";
                break;
            case Calendar.THURSDAY:
                name = "四";
                break;
            case Calendar.FRIDAY:
                name = "五";
                break;
            case Calendar.SATURDAY:
                name = "六";
                break;
        }
        return name;
    }

    @Override
    public String toString() {
        return getCalendarYear() + "/" + getCalendarMonth() + "/" + getCalendarDay();
    }
}
