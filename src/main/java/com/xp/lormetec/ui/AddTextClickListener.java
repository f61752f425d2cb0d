package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the add-text page; runs AddTextActivity.clickAddText().
 */
class AddTextClickListener implements View.OnClickListener {
    private final AddTextActivity mActivity;

    AddTextClickListener(AddTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickAddText();
    }
}
