package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * Click on one of the recommended pictures, reported with the picture's slot index.
 */
public class RecommandItemClickListener extends ThrottledClickListener {

    public static final int CLICK_PIC = 4105;

    private final PersonalInfoRecommandViewHolder holder;
    private final int index;

    public RecommandItemClickListener(PersonalInfoRecommandViewHolder holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    protected void onThrottledClick(View view) {
        CollectTabClickListener.report(holder, CLICK_PIC, index);
    }
}
