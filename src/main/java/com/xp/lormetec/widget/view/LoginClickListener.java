package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the attention card's content (logged in).
 */
public class LoginClickListener extends ThrottledClickListener {

    private final PersonalInfoAttentionView view;

    public LoginClickListener(PersonalInfoAttentionView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.attentionHandler != null) {
            view.attentionHandler.onLoginClicked();
        }
    }
}
