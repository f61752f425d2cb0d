package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the add-text page; runs AddTextActivity.clickSave().
 */
class SaveClickListener implements View.OnClickListener {
    private final AddTextActivity mActivity;

    SaveClickListener(AddTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickSave();
    }
}
