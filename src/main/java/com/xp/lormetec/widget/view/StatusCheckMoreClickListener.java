package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the collected statuses' check-more row.
 */
public class StatusCheckMoreClickListener extends ThrottledClickListener {

    private final PersonalInfoCollectStatusView view;

    public StatusCheckMoreClickListener(PersonalInfoCollectStatusView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.listener != null) {
            view.listener.onCheckMore();
        }
    }
}
