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
            case 1:
                name = "日";
                break;
            case 2:
                name = "一";
                break;
            case 3:
                name = "二";
                break;
            case 4:
                name = "三";
                break;
            case 5:
                name = "四";
                break;
            case 6:
                name = "五";
                break;
            case 7:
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
