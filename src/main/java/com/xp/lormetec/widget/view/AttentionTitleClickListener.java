package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the attention card's title, which opens the card like its content.
 */
public class AttentionTitleClickListener extends ThrottledClickListener {

    private final PersonalInfoAttentionView view;

    public AttentionTitleClickListener(PersonalInfoAttentionView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.attentionHandler != null) {
            view.attentionHandler.onLoginClicked();
        }
    }
}
