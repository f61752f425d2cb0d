package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.widget.view.PersonalInfoCollectStatusView;

/**
 * Clicks in the collected-status tab: an item is reported with its position in the list (a long
 * click with CLICK_LONG and the position), a removal with CLICK_REMOVED, retry and check-more
 * with -1.
 */
public class CollectStatusClickListener implements PersonalInfoCollectStatusView.CollectStatusListener {

    public static final int CLICK_ITEM = 0x2031;
    public static final int CLICK_REMOVED = 0x2032;
    public static final int CLICK_LONG = 0x2033;
    public static final int CLICK_RETRY = 0x2034;
    public static final int CLICK_CHECK_MORE = 0x2035;

    private final PersonalInfoCollectViewHolder holder;

    public CollectStatusClickListener(PersonalInfoCollectViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemRemoved(int position) {
        CollectTabClickListener.report(holder, CLICK_REMOVED, position);
    }

    @Override
    public void onItemClick(int position) {
        CollectTabClickListener.report(holder, CLICK_ITEM, position);
    }

    @Override
    public void onItemLongClick(int position, int itemViewType) {
        CollectTabClickListener.report(holder, CLICK_LONG, position);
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
