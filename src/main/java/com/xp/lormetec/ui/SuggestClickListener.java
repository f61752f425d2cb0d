package com.xp.lormetec.ui;

import android.view.View;

/**
 * Click on the old settings page; runs SettingActivity.clickSuggest().
 */
class SuggestClickListener implements View.OnClickListener {
    private final SettingActivity mActivity;

    SuggestClickListener(SettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.clickSuggest();
    }
}
