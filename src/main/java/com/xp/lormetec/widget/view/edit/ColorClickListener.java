package com.xp.lormetec.widget.view.edit;

import android.view.View;

/**
 * The colour button of a text box: the box takes the next background colour of the palette
 * (entry 0 is transparent), and the text view keeps the index for drawing.
 */
public class ColorClickListener implements View.OnClickListener {

    private final EditView editView;

    public ColorClickListener(EditView editView) {
        this.editView = editView;
    }

    @Override
    public void onClick(View v) {
        editView.backgroundColorIndex = (editView.backgroundColorIndex + 1) % EditView.colors.length;
        editView.editView.setBackgroundColorIndex(editView.backgroundColorIndex);
        editView.editView.setBackgroundColor(EditView.colors[editView.backgroundColorIndex]);
    }
}
