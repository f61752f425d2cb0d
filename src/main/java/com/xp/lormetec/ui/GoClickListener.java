package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the add-text page; runs AddTextActivity.clickGo().
 */
class GoClickListener implements View.OnClickListener {
    private final AddTextActivity mActivity;

    GoClickListener(AddTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickGo();
    }
}
