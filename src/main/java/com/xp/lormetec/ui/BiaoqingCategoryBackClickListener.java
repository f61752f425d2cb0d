package com.xp.lormetec.ui;

import android.view.View;

/**
 * Back button of the category page.
 */
class BiaoqingCategoryBackClickListener implements View.OnClickListener {
    private final BiaoqingCategoryActivity mActivity;

    BiaoqingCategoryBackClickListener(BiaoqingCategoryActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickBack();
    }
}
