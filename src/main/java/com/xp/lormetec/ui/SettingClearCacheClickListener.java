package com.xp.lormetec.ui;

import android.view.View;

/**
 * Clear-cache row of the old settings page.
 */
class SettingClearCacheClickListener implements View.OnClickListener {
    private final NewSettingActivity mActivity;

    SettingClearCacheClickListener(NewSettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickClearCache();
    }
}
