package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the collected statuses' empty placeholder: loads them again.
 */
public class StatusServerDownClickListener implements View.OnClickListener {

    private final PersonalInfoCollectStatusView view;

    public StatusServerDownClickListener(PersonalInfoCollectStatusView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        StatusServerErrorActionListener.retry(view);
    }
}
