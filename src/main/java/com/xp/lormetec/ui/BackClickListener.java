package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the old search result page; runs SearchResultActivity.clickBack().
 */
class BackClickListener implements View.OnClickListener {
    private final SearchResultActivity mActivity;

    BackClickListener(SearchResultActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickBack();
    }
}
