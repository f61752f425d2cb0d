package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.widget.view.PersonalInfoCollectView;

/**
 * Tab selection in the personal page's collection row, reported as
 * callback.onItemClick(row, CLICK_TAB, tabIndex).
 */
public class CollectTabClickListener implements PersonalInfoCollectView.OnCollectTabClickListener {

    public static final int CLICK_TAB = 0x2001;

    private final PersonalInfoCollectViewHolder holder;

    public CollectTabClickListener(PersonalInfoCollectViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onTabSelected(int index) {
        report(holder, CLICK_TAB, index);
    }

    /**
     * Reports a click of the holder's row to the adapter callback. Nothing happens while the
     * holder has no adapter position or the adapter has no callback.
     */
    static void report(BaseNormalViewHolder<?> holder, int type, int index) {
        int position = holder.getAdapterPosition();
        AdapterCallback callback = holder.adapter.getCallback();
        if (position != -1 && callback != null) {
            callback.onItemClick(position, type, index);
        }
    }
}
