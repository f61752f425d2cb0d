package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the attention card's log-in prompt.
 */
public class NoLoginClickListener extends ThrottledClickListener {

    private final PersonalInfoAttentionView view;

    public NoLoginClickListener(PersonalInfoAttentionView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.attentionHandler != null) {
            view.attentionHandler.onNoLoginClicked();
        }
    }
}
