package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * Click on a collected status's first picture (index 0).
 */
public class Status1ClickListener extends ThrottledClickListener {

    private final PersonalInfoCollectStatusViewHolder holder;

    public Status1ClickListener(PersonalInfoCollectStatusViewHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onThrottledClick(View view) {
        CollectTabClickListener.report(holder, 4105, 0);
    }
}
