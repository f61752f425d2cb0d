package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Empties the text input.
 */
public class ClearClickListener implements View.OnClickListener {

    private final ShenPeituView view;

    public ClearClickListener(ShenPeituView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.inputEditText.setText("");
    }
}
