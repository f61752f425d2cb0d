package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * A tap on the log-in button.
 */
public class PersonalLoginClickListener extends ThrottledClickListener {

    private final PersonalSettingView view;

    public PersonalLoginClickListener(PersonalSettingView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.handler != null) {
            view.handler.onLogin();
        }
    }
}
