package com.xp.lormetec.ui;

import com.xp.lormetec.R;
import com.xp.lormetec.utils.DialogUtils;

/**
 * Leaving the add-text page with unsaved text boxes: OK drops them and leaves, cancel stays.
 */
class ExitDialogCallback implements DialogUtils.DialogListener {
    private final AddTextActivity mActivity;

    ExitDialogCallback(AddTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onOk() {
        mActivity.closeExitDialog();
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
    }

    @Override
    public void onCancel() {
        mActivity.closeExitDialog();
    }
}
