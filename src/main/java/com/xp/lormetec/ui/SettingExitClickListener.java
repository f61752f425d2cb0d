package com.xp.lormetec.ui;

import android.app.Dialog;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.utils.DialogUtils;

/**
 * Log-out button of the old settings page: asks first, then logs out through the page's
 * presenter, which tells the page as its ILogoutHandler.
 */
class SettingExitClickListener implements View.OnClickListener {
    private final NewSettingActivity mActivity;

    SettingExitClickListener(NewSettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.mLogoutDialog = DialogUtils.createLogoutDialog(mActivity, mActivity.getString(R.string.logout_des),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onOk() {
                        mActivity.mNewSettingPresenter.logout(mActivity);
                        onCancel();
                    }

                    @Override
                    public void onCancel() {
                        Dialog dialog = mActivity.mLogoutDialog;
                        mActivity.mLogoutDialog = null;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        if (!mActivity.isFinishing()) {
            mActivity.mLogoutDialog.show();
        }
    }
}
