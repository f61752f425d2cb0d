package com.xp.lormetec.widget.view;

import android.support.v4.view.ViewPager;

/**
 * Page changes of the collected pictures: the indicator follows the pager and the pictures of the
 * page now shown play.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final PersonalInfoCollectBiaoqingView view;

    public PageChangeListener(PersonalInfoCollectBiaoqingView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int position) {
        view.pageIndicator.setCurrentItem(position);
        view.setCurrentPagePaused(false);
    }
}
