package com.xp.lormetec.ui;

import android.view.View;

import com.xp.lormetec.http.json.object.CategoryItem;
import com.xp.lormetec.view.adapter.abs.ItemClickListener;

/**
 * An item of the item list opens its category page.
 */
class SecondCategoryItemClickListener implements ItemClickListener {
    private final BiaoqingCategoryActivity mActivity;

    SecondCategoryItemClickListener(BiaoqingCategoryActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onItemClick(int position, View view) {
        CategoryItem item = mActivity.mSecondItemAdapter.getItem(position);
        if (item != null) {
            BiaoqingCategoryListActivity.openBiaoqingCategoryListActivity(mActivity, 321, -1, item.getId(), item.getTitle());
        }
    }
}
