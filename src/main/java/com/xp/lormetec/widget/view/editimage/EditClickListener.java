package com.xp.lormetec.widget.view.editimage;

import android.view.View;

/**
 * A tap on the sticker's picture: shows the edit frame and buttons, or hides them if shown.
 */
public class EditClickListener implements View.OnClickListener {

    private final EditImageView view;

    public EditClickListener(EditImageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (!view.hideEditState()) {
            view.showEditState();
        }
    }
}
