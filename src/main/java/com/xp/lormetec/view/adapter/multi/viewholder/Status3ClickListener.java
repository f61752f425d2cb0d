package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * Click on a collected status's third picture (index 2).
 */
public class Status3ClickListener extends ThrottledClickListener {

    private final PersonalInfoCollectStatusViewHolder holder;

    public Status3ClickListener(PersonalInfoCollectStatusViewHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onThrottledClick(View view) {
        CollectTabClickListener.report(holder, 4105, 2);
    }
}
