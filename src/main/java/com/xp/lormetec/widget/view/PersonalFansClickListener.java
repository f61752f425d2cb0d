package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * A tap on the fans count (item type 1).
 */
public class PersonalFansClickListener extends ThrottledClickListener {

    private final PersonalSettingView view;

    public PersonalFansClickListener(PersonalSettingView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.handler != null) {
            view.handler.onItemClicked(1);
        }
    }
}
