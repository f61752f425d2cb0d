package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * Click on a collected status's second picture (index 1).
 */
public class Status2ClickListener extends ThrottledClickListener {

    private final PersonalInfoCollectStatusViewHolder holder;

    public Status2ClickListener(PersonalInfoCollectStatusViewHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onThrottledClick(View view) {
        CollectTabClickListener.report(holder, 4105, 1);
    }
}
