package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * A tap on the profile name, which acts like the head.
 */
public class PersonalNameClickListener extends ThrottledClickListener {

    private final PersonalSettingView view;

    public PersonalNameClickListener(PersonalSettingView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.handler != null) {
            view.handler.onHeadClicked();
        }
    }
}
