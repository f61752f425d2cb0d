package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on an input field of the old settings page; scrolls it into view for typing.
 */
class OptionClickListener implements View.OnClickListener {
    private final SettingActivity mActivity;

    OptionClickListener(SettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickInput(mActivity.mETOption);
    }
}
