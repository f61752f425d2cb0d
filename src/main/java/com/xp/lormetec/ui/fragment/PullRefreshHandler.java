package com.xp.lormetec.ui.fragment;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.xp.lormetec.ui.activity.BaseActivity;

/**
 * Pull-down on the works wall reloads it from the first page.
 */
class PullRefreshHandler implements com.chanven.commonpulltorefresh.a_2 {
    private final WorksWallFragment fragment;

    PullRefreshHandler(WorksWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(PtrFrameLayout frame) {
        if (fragment.mWorksWallPresenter != null) {
            fragment.mWorksWallPresenter.refreshData((BaseActivity) fragment.mContext);
        }
    }
}
