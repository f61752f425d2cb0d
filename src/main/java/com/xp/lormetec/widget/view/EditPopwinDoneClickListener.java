package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * The done button of the text entry: the host takes the text and closes the overlay.
 */
public class EditPopwinDoneClickListener implements View.OnClickListener {

    private final EditPopwin popwin;

    public EditPopwinDoneClickListener(EditPopwin popwin) {
        this.popwin = popwin;
    }

    @Override
    public void onClick(View v) {
        if (popwin.context instanceof EditPopwin.EditPopwinListener) {
            ((EditPopwin.EditPopwinListener) popwin.context).setTextAndCancelPop(popwin.editText.getText().toString());
        }
    }
}
