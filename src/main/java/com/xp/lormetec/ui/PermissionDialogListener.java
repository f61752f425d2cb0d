package com.xp.lormetec.ui;

import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.utils.DialogUtils;

/**
 * The missing-permission notice of the old chain: "go to settings" opens the app's system
 * settings, "got it" only closes it.
 */
class PermissionDialogListener implements DialogUtils.DialogListener {
    private final BaseActivity mActivity;

    PermissionDialogListener(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onOk() {
        ToastUtils.openSettings(mActivity);
        mActivity.cancelPermissionDialog();
    }

    @Override
    public void onCancel() {
        mActivity.cancelPermissionDialog();
    }
}
