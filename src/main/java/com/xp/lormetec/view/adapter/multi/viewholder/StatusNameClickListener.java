package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * Click on a collected status's author name, reported like the head.
 */
public class StatusNameClickListener extends ThrottledClickListener {

    private final PersonalInfoCollectStatusViewHolder holder;

    public StatusNameClickListener(PersonalInfoCollectStatusViewHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onThrottledClick(View view) {
        CollectTabClickListener.report(holder, 0x1002, -1);
    }
}
