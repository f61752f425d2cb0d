package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * Click on a collected package, reported to the list's callback with the item's position.
 */
public class BiaoqingbaoItemClickListener extends ThrottledClickListener {

    private final PersonalInfoCollectBiaoqingbaoViewHolder holder;

    public BiaoqingbaoItemClickListener(PersonalInfoCollectBiaoqingbaoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onThrottledClick(View view) {
        CollectTabClickListener.report(holder, 4097, -1);
    }
}
