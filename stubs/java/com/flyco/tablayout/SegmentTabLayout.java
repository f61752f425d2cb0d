// Working replacement for the tab-strip library's segmented control (com.flyco.tablayout), written
// from its callers: a row of titled segments, one selected; a tap selects a segment and tells the
// OnTabSelectListener (onTabReselect when it was selected already).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends FrameLayout {

    private final LinearLayout tabsContainer;
    private OnTabSelectListener listener;
    private int currentTab;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.parseColor("#333333");
    private int indicatorColor = Color.parseColor("#333333");

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke((int) context.getResources().getDisplayMetrics().density, indicatorColor);
        tabsContainer.setBackground(frame);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be empty");
        }
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = tabsContainer.indexOfChild(v);
                    if (index == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(index);
                        }
                    } else {
                        setCurrentTab(index);
                        if (listener != null) {
                            listener.onTabSelect(index);
                        }
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? selectedColor : unselectedColor);
            tab.setBackgroundColor(selected ? indicatorColor : Color.TRANSPARENT);
            tab.setSelected(selected);
        }
    }
}
