package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * A tap on the status count (item type 2).
 */
public class PersonalStatusClickListener extends ThrottledClickListener {

    private final PersonalSettingView view;

    public PersonalStatusClickListener(PersonalSettingView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.handler != null) {
            view.handler.onItemClicked(2);
        }
    }
}
