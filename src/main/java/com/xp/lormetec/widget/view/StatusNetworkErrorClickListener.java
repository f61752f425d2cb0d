package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the collected statuses' no-network placeholder: loads them again.
 */
public class StatusNetworkErrorClickListener implements View.OnClickListener {

    private final PersonalInfoCollectStatusView view;

    public StatusNetworkErrorClickListener(PersonalInfoCollectStatusView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        StatusServerErrorActionListener.retry(view);
    }
}
