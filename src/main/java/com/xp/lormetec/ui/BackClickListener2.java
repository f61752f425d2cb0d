package com.xp.lormetec.ui;

import android.view.View;

/**
 * Back button of the add-text page.
 */
class BackClickListener2 implements View.OnClickListener {
    private final AddTextActivity mActivity;

    BackClickListener2(AddTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickBack();
    }
}
