package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the old search result page; runs SearchResultActivity.clickBiaoqing().
 */
class BiaoqingClickListener implements View.OnClickListener {
    private final SearchResultActivity mActivity;

    BiaoqingClickListener(SearchResultActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickBiaoqing();
    }
}
