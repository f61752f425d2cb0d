package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * A tap on the profile head.
 */
public class PersonalHeadClickListener extends ThrottledClickListener {

    private final PersonalSettingView view;

    public PersonalHeadClickListener(PersonalSettingView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.handler != null) {
            view.handler.onHeadClicked();
        }
    }
}
