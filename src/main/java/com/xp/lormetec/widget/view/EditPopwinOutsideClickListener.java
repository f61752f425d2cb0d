package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * A tap outside the text entry: the host closes the overlay without taking the text.
 */
public class EditPopwinOutsideClickListener implements View.OnClickListener {

    private final EditPopwin popwin;

    public EditPopwinOutsideClickListener(EditPopwin popwin) {
        this.popwin = popwin;
    }

    @Override
    public void onClick(View v) {
        if (popwin.context instanceof EditPopwin.EditPopwinListener) {
            ((EditPopwin.EditPopwinListener) popwin.context).cancelPop();
        }
    }
}
