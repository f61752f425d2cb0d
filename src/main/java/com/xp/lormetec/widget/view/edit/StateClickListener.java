package com.xp.lormetec.widget.view.edit;

import android.view.View;

/**
 * The state button of a text box: the text takes the next of the box's text colours.
 */
public class StateClickListener implements View.OnClickListener {

    private final EditView editView;

    public StateClickListener(EditView editView) {
        this.editView = editView;
    }

    @Override
    public void onClick(View v) {
        editView.spareIndex = (editView.spareIndex + 1) % editView.fallbackColors.length;
        editView.editView.setWordColor(editView.fallbackColors[editView.spareIndex]);
        editView.editView.invalidate();
    }
}
