package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * Click elsewhere on a collected status card.
 */
public class StatusItemClickListener extends ThrottledClickListener {

    private final PersonalInfoCollectStatusViewHolder holder;

    public StatusItemClickListener(PersonalInfoCollectStatusViewHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onThrottledClick(View view) {
        CollectTabClickListener.report(holder, 4097, -1);
    }
}
