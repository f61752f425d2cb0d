package com.xp.lormetec.widget.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.xp.lormetec.R;

/**
 * Horizontal row of indicator children; the child at currentIndex is the one marked selected.
 */
public class ViewPagerIndicatorView extends LinearLayout {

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

        indicatorWidth = context.getResources().getDimensionPixelSize(R.dimen.personal_info_collect_biaoqing_indicator_width);
        indicatorMargin = context.getResources().getDimensionPixelSize(R.dimen.personal_info_collect_biaoqing_indicator_margin);
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth() {
        // The stored context must be an Activity, or this cast throws.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics); // 窗口的管理器
        return metrics.widthPixels;
    }

    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored. currentIndex starts at 0 and must still name an
        // existing child, because the old child is deselected first.
        if (position >= 0 && position < getChildCount()) {
            getChildAt(currentIndex).setSelected(false);
            currentIndex = position;
            getChildAt(currentIndex).setSelected(true);
        }
    }
}
