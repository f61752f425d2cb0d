package com.xp.lormetec.ui;

import android.app.Activity;
import android.view.View;

/**
 * Back button of the old settings pages.
 */
class SettingBackClickListener implements View.OnClickListener {
    private final Activity mActivity;

    SettingBackClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.onBackPressed();
    }
}
