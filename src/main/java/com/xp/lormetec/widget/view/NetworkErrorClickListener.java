package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the collected pictures' no-network placeholder: loads them again.
 */
public class NetworkErrorClickListener implements View.OnClickListener {

    private final PersonalInfoCollectBiaoqingView view;

    public NetworkErrorClickListener(PersonalInfoCollectBiaoqingView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ServerErrorActionListener.retry(view);
    }
}
