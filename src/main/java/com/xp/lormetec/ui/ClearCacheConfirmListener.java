package com.xp.lormetec.ui;

import com.xp.lormetec.utils.DialogUtils;

/**
 * Answer to the clear-cache question of the old settings page: OK clears the cache.
 */
class ClearCacheConfirmListener implements DialogUtils.DialogListener {
    private final NewSettingActivity mActivity;

    ClearCacheConfirmListener(NewSettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onOk() {
        mActivity.closeClearCacheDialog();
        new NewSettingActivity.ClearCacheTask(mActivity).execute();
    }

    @Override
    public void onCancel() {
        mActivity.closeClearCacheDialog();
    }
}
