package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the old search result page; runs SearchResultActivity.clickPeitu().
 */
class PeituClickListener implements View.OnClickListener {
    private final SearchResultActivity mActivity;

    PeituClickListener(SearchResultActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickPeitu();
    }
}
