package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the collected packages' no-network placeholder: loads them again.
 */
public class NoNetworkClickListener implements View.OnClickListener {

    private final PersonalInfoCollectBiaoqingBaoView view;

    public NoNetworkClickListener(PersonalInfoCollectBiaoqingBaoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ServerRetryListener.retry(view);
    }
}
