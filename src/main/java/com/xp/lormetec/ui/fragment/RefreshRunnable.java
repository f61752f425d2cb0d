package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.ui.activity.BaseActivity;

/**
 * The delayed first load of the works wall.
 */
class RefreshRunnable implements Runnable {
    private final WorksWallFragment fragment;

    RefreshRunnable(WorksWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mWorksWallPresenter != null) {
            fragment.mWorksWallPresenter.refreshData((BaseActivity) fragment.mContext);
        }
    }
}
