package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * "Make": hands the typed text to the dialog's listener, as typed.
 */
public class MakeClickListener extends ThrottledClickListener {

    private final ShenPeituView view;

    public MakeClickListener(ShenPeituView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.editDialogListener != null) {
            view.editDialogListener.onConfirm(view.inputEditText.getText().toString());
        }
    }
}
