package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * A tap on the attention count (item type 0).
 */
public class PersonalAttentionClickListener extends ThrottledClickListener {

    private final PersonalSettingView view;

    public PersonalAttentionClickListener(PersonalSettingView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.handler != null) {
            view.handler.onItemClicked(0);
        }
    }
}
