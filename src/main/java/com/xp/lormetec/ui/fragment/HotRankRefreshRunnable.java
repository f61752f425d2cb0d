package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.ui.BaseActivity;

/**
 * The delayed start of a hot-rank load, as NewRankFragment.beginRefresh does inline.
 */
class HotRankRefreshRunnable implements Runnable {
    private final HotRankFragment fragment;

    HotRankRefreshRunnable(HotRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mHotRankPresenter != null) {
            fragment.mHotRankPresenter.getData((BaseActivity) fragment.mContext);
        }
    }
}
