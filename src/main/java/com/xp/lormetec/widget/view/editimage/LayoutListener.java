package com.xp.lormetec.widget.view.editimage;

import android.view.ViewTreeObserver;

/**
 * After each layout of the sticker's container the buttons are placed on its turned corners.
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final EditImageView view;

    public LayoutListener(EditImageView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.updateButtons();
    }
}
