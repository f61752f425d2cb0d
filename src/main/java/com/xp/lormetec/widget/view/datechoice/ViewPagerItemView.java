/*
 * Shows one week as a row of seven tappable day cells. setShowDate rebuilds the row each call: the
 * anchor day and the six days before it, each in an equal-weight frame, tagged with its DateBean,
 * enabled or disabled by the begin and end dates, and the current date highlighted with a yellow
 * circle and an optional scale animation. onClick throttles taps to one per second and hands the
 * tagged DateBean to the DateClickCallBack.
 */
package com.xp.lormetec.widget.view.datechoice;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.util.Animations;
import com.xp.lormetec.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 横向滚动的视图，展示天
 * */
public class ViewPagerItemView extends LinearLayout implements View.OnClickListener{

    private List<DateBean> dateBeans;
    private List<TextView> dayViews;
    private Context context;
    private long lastClickTime = 0;
    private DateClickCallBack dateClickCallBack;
    private ScaleAnimation scaleAnimation;

    public ViewPagerItemView(Context context) {
        this(context, null);
    }

    public ViewPagerItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ViewPagerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 点击动画
     * */
    private void startClickAnimation(View view){
        // The animation is built lazily once and shared by every cell.
        if(scaleAnimation == null){
            scaleAnimation = Animations.createScaleInAnimation(200);
        }

        view.startAnimation(scaleAnimation);
    }

    @Override
    public void onClick(View v) {
        // Taps within 1000 ms of the last accepted one are ignored; the first tap always passes
        // because lastClickTime starts at 0.
        if(System.currentTimeMillis() - lastClickTime < 1000){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The tag is the DateBean set on each day cell in setShowDate.
        DateBean date = (DateBean)v.getTag();
        if(dateClickCallBack != null){
            dateClickCallBack.onDateClick(date);
        }
    }

    public void setDateClickCallBack(DateClickCallBack dateClickCallBack) {
        this.dateClickCallBack = dateClickCallBack;
    }

    /**
     * 填充日历
     * */
    public void setShowDate(DateBean showDateBean, DateBean currentData, DateBean beginDate, DateBean endDate, boolean autoCationAnimation){
        // showDateBean is taken as the anchor after moveToWeekDay(7); the loop below counts back
        // from it.
        showDateBean.moveToWeekDay(7);
        dateBeans = new ArrayList<>(7);
        dayViews = new ArrayList<>(7);

        // Offsets run from -6 up to 0, so the list is in ascending order and ends on the anchor
        // day.
        for(int i = 6; i >= 0; i --) {
            dateBeans.add(showDateBean.offset(0, 0, -i, 0, 0, 0));
        }
        DateBean tmp;
        // Old cells are removed, so repeated calls replace the week instead of appending to it.
        removeAllViews();
        for(int i = 0; i < dateBeans.size(); i ++){
            FrameLayout container = new FrameLayout(context);
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Weight 1 on every frame splits the row width evenly among the seven days.
            layoutParams.weight = 1;
            container.setLayoutParams(layoutParams);
            TextView dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // Day numbers are zero-padded to two digits, e.g. 5 becomes "05".
            dayView.setText(String.format(Locale.CANADA, "%02d",dateBeans.get(i).getDay()));
            dayView.setOnClickListener(this);
            dayView.setTag(dateBeans.get(i));
            FrameLayout.LayoutParams dayParams
                    = new FrameLayout.LayoutParams(DensityUtils
                    .dpToPx(context, 31),
                    DensityUtils.dpToPx(context, 31));
            dayParams.gravity = Gravity.CENTER;
            dayView.setLayoutParams(dayParams);
            container.addView(dayView);
            addView(container);
            dayViews.add(dayView);
            tmp = dateBeans.get(i);
            // The range check is inclusive at both ends on getTime; days outside it are greyed and
            // cannot be tapped.
            if(tmp.getTime() >= beginDate.getTime()
                    && tmp.getTime() <= endDate.getTime()){
                dayView.setTextColor(ContextCompat.getColor(context, R.color.calendar_day_enable_color));
                dayView.setEnabled(true);
            }else{
                dayView.setTextColor(ContextCompat.getColor(context, R.color.calendar_day_unable_color));
                dayView.setEnabled(false);
            }
            // The highlight only applies when currentData lies inside the range; the cell whose
            // DateBean equals it gets white text on the yellow circle.
            if(currentData.getTime() >= beginDate.getTime()
                    && currentData.getTime() <= endDate.getTime()) {
                if (currentData.equals(tmp)) {
                    dayView.setTextColor(Color.WHITE);
                    dayView.setBackgroundResource(R.drawable.yellow_circle);
                    if(autoCationAnimation) {
                        startClickAnimation(dayView);
                    }
                } else {
                    // Every other cell has its background cleared.
                    dayView.setBackgroundResource(0);
                }
            }
        }

    }

    /**
     * Receives the DateBean of the tapped day cell.
     */
    public interface DateClickCallBack{
        void onDateClick(DateBean date);
    }
}
