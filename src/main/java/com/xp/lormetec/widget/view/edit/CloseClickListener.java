package com.xp.lormetec.widget.view.edit;

import android.view.View;

/**
 * The close button of a text box: asks the screen to remove this box.
 */
public class CloseClickListener implements View.OnClickListener {

    private final EditView editView;

    public CloseClickListener(EditView editView) {
        this.editView = editView;
    }

    @Override
    public void onClick(View v) {
        if (editView.activity instanceof EditViewListener) {
            ((EditViewListener) editView.activity).onClose(editView.viewId);
        }
    }
}
