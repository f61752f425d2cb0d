package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.widget.view.NoContentHolderView;

/**
 * Retry on the recommendation row's server-error placeholder: the placeholder goes, the spinner
 * shows, and the row asks its owner to load again.
 */
public class NoContentActionListener implements NoContentHolderView.OnHolderActionListener {

    public static final int CLICK_RETRY = 0x2051;

    private final PersonalInfoRecommandViewHolder holder;

    public NoContentActionListener(PersonalInfoRecommandViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAction() {
        holder.removeNoContentView();
        holder.showLoading();
        CollectTabClickListener.report(holder, CLICK_RETRY, -1);
    }
}
