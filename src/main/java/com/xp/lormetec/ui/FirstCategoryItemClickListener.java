package com.xp.lormetec.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.xp.lormetec.view.adapter.abs.ItemClickListener;

/**
 * A category tapped in the first list: it becomes current and the item list jumps to its first
 * item.
 */
class FirstCategoryItemClickListener implements ItemClickListener {
    private final BiaoqingCategoryActivity mActivity;
    private final LinearLayoutManager mSecondManager;

    FirstCategoryItemClickListener(BiaoqingCategoryActivity activity, LinearLayoutManager secondManager) {
        mActivity = activity;
        mSecondManager = secondManager;
    }

    @Override
    public void onItemClick(int position, View view) {
        mActivity.setFirstAdapter(position);
        if (mActivity.mPosition != null && position >= 0 && position < mActivity.mPosition.length) {
            // The scroll this causes must not move the current category again.
            mActivity.mSetTag.set(true);
            mSecondManager.scrollToPositionWithOffset(mActivity.mPosition[position], 0);
        }
    }
}
