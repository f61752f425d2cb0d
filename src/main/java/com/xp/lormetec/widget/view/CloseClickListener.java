package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Closing the text dialog without making anything.
 */
public class CloseClickListener implements View.OnClickListener {

    private final ShenPeituView view;

    public CloseClickListener(ShenPeituView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.editDialogListener != null) {
            view.editDialogListener.onCancel();
        }
    }
}
