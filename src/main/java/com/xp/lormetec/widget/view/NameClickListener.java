package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the attention card's name.
 */
public class NameClickListener extends ThrottledClickListener {

    private final PersonalInfoAttentionView view;

    public NameClickListener(PersonalInfoAttentionView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.attentionHandler != null) {
            view.attentionHandler.onNameClicked();
        }
    }
}
