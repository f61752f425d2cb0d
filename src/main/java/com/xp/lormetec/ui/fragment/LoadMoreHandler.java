package com.xp.lormetec.ui.fragment;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.xp.lormetec.ui.activity.BaseActivity;

/**
 * Pull-up on the works wall loads the next page.
 */
class LoadMoreHandler implements PtrFrameLayout.a_2 {
    private final WorksWallFragment fragment;

    LoadMoreHandler(WorksWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        if (fragment.mWorksWallPresenter != null) {
            fragment.mWorksWallPresenter.loadMore((BaseActivity) fragment.mContext);
        }
    }
}
