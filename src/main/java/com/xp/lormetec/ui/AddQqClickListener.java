package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the old settings page; runs SettingActivity.clickAddqq().
 */
class AddQqClickListener implements View.OnClickListener {
    private final SettingActivity mActivity;

    AddQqClickListener(SettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickAddqq();
    }
}
