package com.xp.lormetec.ui;

import android.view.View;

import com.xp.lormetec.ui.presenter.IPresenter;

/**
 * User-guide row of the old settings page.
 */
class SettingUserGuideClickListener implements View.OnClickListener {
    private final NewSettingActivity mActivity;

    SettingUserGuideClickListener(NewSettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        IPresenter.openUserGuideActivity(mActivity);
    }
}
