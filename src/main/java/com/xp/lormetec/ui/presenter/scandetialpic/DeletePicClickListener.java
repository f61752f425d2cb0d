package com.xp.lormetec.ui.presenter.scandetialpic;

import com.xp.lormetec.utils.DialogUtils;

/**
 * Buttons of the delete confirm dialog: OK deletes the work, both close the dialog.
 */
class DeletePicClickListener implements DialogUtils.DialogListener {
    private final MyProductionDetialPicPresenter presenter;

    DeletePicClickListener(MyProductionDetialPicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOk() {
        presenter.closeDialog();
        presenter.deletePic();
    }

    @Override
    public void onCancel() {
        presenter.closeDialog();
    }
}
