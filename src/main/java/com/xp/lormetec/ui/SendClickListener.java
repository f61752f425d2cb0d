package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the old settings page; runs SettingActivity.clickSend().
 */
class SendClickListener implements View.OnClickListener {
    private final SettingActivity mActivity;

    SendClickListener(SettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickSend();
    }
}
