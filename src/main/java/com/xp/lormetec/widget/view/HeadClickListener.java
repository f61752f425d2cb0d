package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the attention card's head.
 */
public class HeadClickListener extends ThrottledClickListener {

    private final PersonalInfoAttentionView view;

    public HeadClickListener(PersonalInfoAttentionView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.attentionHandler != null) {
            view.attentionHandler.onHeadClicked();
        }
    }
}
