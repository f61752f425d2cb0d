package com.xp.lormetec.ui.presenter;

import android.content.DialogInterface;

import com.xp.lormetec.util.KeyboardUtils;

/**
 * Brings up the keyboard for the word input once the dialog shows, as DialogUtils's edit dialogs
 * do.
 */
class DialogShowListener implements DialogInterface.OnShowListener {
    private final ShenpeituDialogPresenter presenter;

    DialogShowListener(ShenpeituDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        KeyboardUtils.toggleKeyboard(presenter.mBaseActivity);
    }
}
