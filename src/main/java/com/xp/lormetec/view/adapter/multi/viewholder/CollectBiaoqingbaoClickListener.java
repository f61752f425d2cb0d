package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.widget.view.PersonalInfoCollectBiaoqingBaoView;

/**
 * Clicks in the collected-packages tab: a package is reported with its position in the list,
 * the check-more and retry actions with -1.
 */
public class CollectBiaoqingbaoClickListener implements PersonalInfoCollectBiaoqingBaoView.CollectBiaoqingbaoClickListener {

    public static final int CLICK_PACKAGE = 0x2021;
    public static final int CLICK_CHECK_MORE = 0x2022;
    public static final int CLICK_RETRY = 0x2023;

    private final PersonalInfoCollectViewHolder holder;

    public CollectBiaoqingbaoClickListener(PersonalInfoCollectViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckMoreClicked() {
        CollectTabClickListener.report(holder, CLICK_CHECK_MORE, -1);
    }

    @Override
    public void onItemClicked(int position) {
        CollectTabClickListener.report(holder, CLICK_PACKAGE, position);
    }

    @Override
    public void onEmptyRetryClicked() {
        CollectTabClickListener.report(holder, CLICK_RETRY, -1);
    }
}
