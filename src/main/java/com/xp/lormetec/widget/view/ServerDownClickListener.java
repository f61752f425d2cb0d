package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the empty placeholder of the collected packages or the collected pictures: loads them
 * again.
 */
public class ServerDownClickListener implements View.OnClickListener {

    private PersonalInfoCollectBiaoqingBaoView packageView;
    private PersonalInfoCollectBiaoqingView picView;

    public ServerDownClickListener(PersonalInfoCollectBiaoqingBaoView view) {
        this.packageView = view;
    }

    public ServerDownClickListener(PersonalInfoCollectBiaoqingView view) {
        this.picView = view;
    }

    @Override
    public void onClick(View v) {
        if (packageView != null) {
            ServerRetryListener.retry(packageView);
        } else {
            ServerErrorActionListener.retry(picView);
        }
    }
}
