/*
 * Draws a horizontal row of round dots, one per page, and marks the current page by its selected
 * state. addIndicators creates the dots and selects the first, and setCurrentItem moves the
 * selection. Both rely on currentIndex, which holds the index of the selected child view.
 */
package com.xp.lormetec.widget.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.xp.lormetec.R;

public class ViewPagerIndicatorView extends LinearLayout {

    /**
     * Used to create dot views, and cast to Activity in getScreenWidth.
     */
    private Context context;
    private int indicatorWidth;
    private int indicatorMargin;
    private int currentIndex;

    public ViewPagerIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {

        this.context = context;

        setOrientation(LinearLayout.HORIZONTAL);

        // The same pixel size is used for each dot's width and height, so the ovals are circles.
        indicatorWidth = context.getResources().getDimensionPixelSize(R.dimen.personal_info_collect_biaoqing_indicator_width);
        indicatorMargin = context.getResources().getDimensionPixelSize(R.dimen.personal_info_collect_biaoqing_indicator_margin);
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics); // 窗口的管理器
        return metrics.widthPixels;
    }

    public void setCurrentItem(int position) {
        // Positions outside the child range are ignored; with 5 dots, position 5 changes nothing.
        // The old dot is deselected before the new index is stored.
        if (position >= 0 && position < getChildCount()) {
            getChildAt(currentIndex).setSelected(false);
            currentIndex = position;
            getChildAt(currentIndex).setSelected(true);
        }
    }

    /**
     * Adds one dot per page, each indicatorWidth wide with indicatorMargin between dots, and
     * selects the first. A selected dot is drawn opaque, the others faded.
     */
    public void addIndicators(int count) {
        currentIndex = 0;
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            StateListDrawable background = new StateListDrawable();
            // StateListDrawable uses the first matching state, and the empty set matches
            // everything, so the selected state must be added first.
            background.addState(new int[]{android.R.attr.state_selected}, oval(0xff999999));
            background.addState(new int[]{}, oval(0x33999999));
            dot.setBackgroundDrawable(background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth);
            // Margins go only between dots, so n dots take n·w + (n−1)·m; three 8px dots with 4px
            // margins span 32px.
            if (i > 0) {
                params.leftMargin = indicatorMargin;
            }
            dot.setSelected(i == 0);
            addView(dot, params);
        }
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
