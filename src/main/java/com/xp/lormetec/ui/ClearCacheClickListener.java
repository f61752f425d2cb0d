package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the old settings page; runs SettingActivity.clickClearCache().
 */
class ClearCacheClickListener implements View.OnClickListener {
    private final SettingActivity mActivity;

    ClearCacheClickListener(SettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickClearCache();
    }
}
