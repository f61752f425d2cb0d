/*
 * Pages a ViewPager that appears endless by reusing three ViewPagerItemView pages. The count is
 * Integer.MAX_VALUE and position modulo 3 picks the page, which is detached from any old parent
 * before being added. destroyItem does nothing, so a page stays in the container until it is
 * reused.
 */
package com.xp.lormetec.widget.view.datechoice;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 日期选择适配器
 * */
public class CalendarAdapter extends PagerAdapter {
    private List<ViewPagerItemView> pageViews;

    public CalendarAdapter(List<ViewPagerItemView> pageViews) {
        super();
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 7 gives 7 % 3 = 1, the second page; the list needs at least three entries.
        ViewPagerItemView pageView = pageViews.get(position % 3);
        ViewGroup vp = (ViewGroup) pageView.getParent();
        if (vp != null) {
            vp.removeView(pageView);
        }

        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
