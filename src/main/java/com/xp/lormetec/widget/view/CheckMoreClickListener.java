package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on the check-more row of the collected packages or the collected pictures.
 */
public class CheckMoreClickListener extends ThrottledClickListener {

    private PersonalInfoCollectBiaoqingBaoView packageView;
    private PersonalInfoCollectBiaoqingView picView;

    public CheckMoreClickListener(PersonalInfoCollectBiaoqingBaoView view) {
        this.packageView = view;
    }

    public CheckMoreClickListener(PersonalInfoCollectBiaoqingView view) {
        this.picView = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (packageView != null && packageView.collectClickListener != null) {
            packageView.collectClickListener.onCheckMoreClicked();
        } else if (picView != null && picView.listener != null) {
            picView.listener.onCheckMore();
        }
    }
}
