package com.xp.lormetec.widget.view.editimage;

import android.view.View;
import android.view.ViewGroup;

/**
 * The sticker's close button: the sticker leaves its parent.
 */
public class CloseClickListener implements View.OnClickListener {

    private final EditImageView view;

    public CloseClickListener(EditImageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
