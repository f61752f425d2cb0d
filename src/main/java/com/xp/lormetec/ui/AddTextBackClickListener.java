package com.xp.lormetec.ui;

import android.view.View;

/**
 * Back button of the add-text page.
 */
class AddTextBackClickListener implements View.OnClickListener {
    private final AddTextActivity mActivity;

    AddTextBackClickListener(AddTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickBack();
    }
}
