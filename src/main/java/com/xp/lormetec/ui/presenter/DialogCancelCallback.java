package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.utils.DialogUtils;

/**
 * The word dialog: a confirmed word closes it and opens the result screen for that word; cancel
 * only closes it.
 */
class DialogCancelCallback implements DialogUtils.EditListener {
    private final ShenpeituDialogPresenter presenter;

    DialogCancelCallback(ShenpeituDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm(String content) {
        presenter.cancelDialog();
        presenter.setWord(content);
        ShenpeituDialogPresenter.openShenpeituActivity(presenter.mBaseActivity, content);
    }

    @Override
    public void onCancel() {
        presenter.cancelDialog();
    }
}
