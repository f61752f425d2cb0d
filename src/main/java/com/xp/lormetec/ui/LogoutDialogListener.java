package com.xp.lormetec.ui;

import com.xp.lormetec.utils.DialogUtils;

/**
 * The logged-out notice of the old chain: either button closes it.
 */
class LogoutDialogListener implements DialogUtils.DialogListener {
    private final BaseActivity mActivity;

    LogoutDialogListener(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onOk() {
        mActivity.closeLogoutDialog();
    }

    @Override
    public void onCancel() {
        mActivity.closeLogoutDialog();
    }
}
