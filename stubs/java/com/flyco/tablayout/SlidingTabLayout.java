// Working replacement for the tab-strip library's sliding strip (com.flyco.tablayout), written from
// its callers. It shows one tab a page of a ViewPager, titled with the adapter's page titles,
// underlines the current one (following the pager's scroll), and moves the pager when a tab is
// tapped. Each tab is a RelativeLayout holding its TextView first and a MsgView dot. The protected
// hook a(position, title, tabView) adds a tab (subclasses see or change the tab view there);
// a() rebuilds the tabs from the adapter, a(position) shows a tab's dot.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.widget.MsgView;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int TEXT_ID = android.R.id.text1;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentTab;
    private float currentPositionOffset;
    private int tabCount;
    private int selectedColor = Color.parseColor("#333333");
    private int unselectedColor = Color.parseColor("#999999");
    private final int indicatorHeight;
    private final int tabPadding;
    private final int dotSize;
    private final int tabHeight;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        dotSize = (int) (6 * density);
        tabHeight = (int) (44 * density);
        indicatorPaint.setColor(selectedColor);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Unless its height is given exactly, the strip is one tab high (at most what it is offered). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int height = mode == MeasureSpec.AT_MOST ? Math.min(tabHeight, MeasureSpec.getSize(heightMeasureSpec)) : tabHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        viewPager = vp;
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        a();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void a() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            RelativeLayout tabView = new RelativeLayout(getContext());
            TextView text = new TextView(getContext());
            text.setId(TEXT_ID);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setPadding(tabPadding, 0, tabPadding, 0);
            RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tabView.addView(text, textLp);
            MsgView dot = new MsgView(getContext());
            dot.setVisibility(GONE);
            RelativeLayout.LayoutParams dotLp = new RelativeLayout.LayoutParams(dotSize, dotSize);
            dotLp.addRule(RelativeLayout.ALIGN_TOP, TEXT_ID);
            dotLp.addRule(RelativeLayout.ALIGN_RIGHT, TEXT_ID);
            dotLp.topMargin = dotSize;
            tabView.addView(dot, dotLp);
            a(i, title == null ? "" : title.toString(), tabView);
        }
        if (viewPager != null) {
            currentTab = viewPager.getCurrentItem();
        }
        updateTabSelection(currentTab);
    }

    /** Adds one tab: sets its title, taps select its page. */
    protected void a(final int position, String title, View tabView) {
        TextView text = (TextView) tabView.findViewById(TEXT_ID);
        if (text != null && title != null) {
            text.setText(title);
        }
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = tabsContainer.indexOfChild(v);
                if (index < 0) {
                    return;
                }
                if (viewPager != null && viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tabView, position, lp);
    }

    /** Shows the dot of the tab at position. */
    public void a(int position) {
        MsgView dot = getMsgView(position);
        if (dot != null) {
            dot.setVisibility(VISIBLE);
        }
    }

    public MsgView getMsgView(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tab;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof MsgView) {
                    return (MsgView) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        updateTabSelection(position);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection(position);
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            TextView text = (TextView) tab.findViewById(TEXT_ID);
            if (text != null) {
                text.setTextColor(i == position ? selectedColor : unselectedColor);
            }
            tab.setSelected(i == position);
        }
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        int offset = (int) (currentPositionOffset * tab.getWidth());
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || isInEditMode()) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentPositionOffset > 0) {
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        int bottom = getHeight();
        canvas.drawRect(left + tabPadding, bottom - indicatorHeight, right - tabPadding, bottom, indicatorPaint);
    }
}
