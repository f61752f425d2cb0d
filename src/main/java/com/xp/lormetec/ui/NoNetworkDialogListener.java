package com.xp.lormetec.ui;

import com.xp.lormetec.utils.DialogUtils;

/**
 * The no-network notice of the old chain: either button closes it.
 */
class NoNetworkDialogListener implements DialogUtils.DialogListener {
    private final BaseActivity mActivity;

    NoNetworkDialogListener(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onOk() {
        mActivity.cancelNoNetworkDailog();
    }

    @Override
    public void onCancel() {
        mActivity.cancelNoNetworkDailog();
    }
}
