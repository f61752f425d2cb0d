package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.widget.view.PersonalInfoCollectBiaoqingView;

/**
 * Clicks in the collected-pictures tab: a picture is reported with its index in the collected
 * list (page * 10 + cell), the retry and check-more actions with -1.
 */
public class CollectBiaoqingClickListener implements PersonalInfoCollectBiaoqingView.CollectBiaoqingListener {

    public static final int CLICK_PIC = 4105;
    public static final int CLICK_RETRY = 0x2011;
    public static final int CLICK_CHECK_MORE = 0x2012;

    private final PersonalInfoCollectViewHolder holder;

    public CollectBiaoqingClickListener(PersonalInfoCollectViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPicClick(int viewPagePosition, int index) {
        CollectTabClickListener.report(holder, CLICK_PIC, viewPagePosition * 10 + index);
    }

    @Override
    public void onRetry() {
        CollectTabClickListener.report(holder, CLICK_RETRY, -1);
    }

    @Override
    public void onCheckMore() {
        CollectTabClickListener.report(holder, CLICK_CHECK_MORE, -1);
    }
}
