package com.xp.lormetec.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Keeps the current category in the first list on the category whose items are at the top of the
 * item list, while the user scrolls it.
 */
class SecondCategoryScrollListener extends RecyclerView.OnScrollListener {
    private final BiaoqingCategoryActivity mActivity;
    private final LinearLayoutManager mSecondManager;

    SecondCategoryScrollListener(BiaoqingCategoryActivity activity, LinearLayoutManager secondManager) {
        mActivity = activity;
        mSecondManager = secondManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            mActivity.mSetTag.set(false);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int[] starts = mActivity.mPosition;
        if (mActivity.mSetTag.get() || starts == null) {
            return;
        }
        int first = mSecondManager.findFirstVisibleItemPosition();
        int category = 0;
        while (category + 1 < starts.length && starts[category + 1] <= first) {
            category++;
        }
        mActivity.setFirstAdapter(category);
    }
}
