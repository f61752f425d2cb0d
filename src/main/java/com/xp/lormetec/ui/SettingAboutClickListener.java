package com.xp.lormetec.ui;

import android.content.Intent;
import android.view.View;

import com.xp.lormetec.R;

/**
 * About row of the old settings page.
 */
class SettingAboutClickListener implements View.OnClickListener {
    private final NewSettingActivity mActivity;

    SettingAboutClickListener(NewSettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
        mActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }
}
