package com.xp.lormetec.widget.view.datechoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xp.lormetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * No job test catches a tap on the selected day reporting it again (WeekDateChoiceView's date tap,
 * its isSelected check): no job test taps the date strip.
 * The daily must-see screen turns its pages through the date strip's callback: a tap on an
 * enabled day selects it and reports it; a tap on the day already selected reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekDateChoiceViewTest {

    private static DateBean day(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2017, Calendar.DECEMBER, dayOfMonth, 12, 0, 0);
        DateBean date = new DateBean(calendar.getTimeInMillis());
        date.setEnabled(true);
        return date;
    }

    @Test
    public void tapOnAnotherDayReportsItOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        WeekDateChoiceView view = new WeekDateChoiceView(activity);
        List<DateBean> dates = new ArrayList<DateBean>();
        dates.add(day(4));
        dates.add(day(5));
        dates.add(day(6));
        view.setDateBeanList(dates);
        view.setCurrentDate(day(6));
        final List<DateBean> selected = new ArrayList<DateBean>();
        view.setDateClickCallBack(new WeekDateChoiceView.OnChooseDayCallBack() {
            @Override
            public void onDaySelected(DateBean date) {
                selected.add(date);
            }

            @Override
            public void onChangeDay(DateBean date) {
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycle);
        View firstDay = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_date);
        View lastDay = recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_date);

        lastDay.performClick();
        assertEquals(0, selected.size());

        firstDay.performClick();
        assertEquals(1, selected.size());
        assertSame(dates.get(0), selected.get(0));
    }
}
