package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.ui.BaseActivity;

/**
 * The delayed load of a daily list: single pictures or sets for the list's date range.
 */
class DelayedRefreshRunnable implements Runnable {
    private final DailyMustSeeListFragment fragment;

    DelayedRefreshRunnable(DailyMustSeeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mDailyMustSeePresenter == null) {
            return;
        }
        BaseActivity activity = (BaseActivity) fragment.mContext;
        if (fragment.page_type == DailyMustSeeListFragment.PAGE_SET) {
            fragment.mDailyMustSeePresenter.getSetListData(activity, fragment.from, fragment.to);
        } else {
            fragment.mDailyMustSeePresenter.getSingleListData(activity, fragment.from, fragment.to);
        }
    }
}
