package com.xp.lormetec.widget.view;

import android.view.View;

import com.xp.lormetec.widget.view.popup.WordPopListener;

/**
 * A tap outside the style list: the popup is done.
 */
public class TextStyleChooseClickListener implements View.OnClickListener {

    private final TextStyleChooseView view;

    public TextStyleChooseClickListener(TextStyleChooseView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        WordPopListener listener = view.searchFinishListener == null ? null : view.searchFinishListener.get();
        if (listener != null) {
            listener.onSearchViewFinish();
        }
    }
}
