package com.xp.lormetec.ui;

import android.view.View;

/**
 * Takes taps on the top bar of the old search result page so they do not fall through to the
 * list beneath it.
 */
class RootClickListener implements View.OnClickListener {
    private final SearchResultActivity mActivity;

    RootClickListener(SearchResultActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
