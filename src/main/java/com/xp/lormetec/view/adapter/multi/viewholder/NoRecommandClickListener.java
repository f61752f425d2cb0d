package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

/**
 * Click on the recommendation row's empty placeholder: loads the recommendations again, as the
 * retry action does.
 */
public class NoRecommandClickListener implements View.OnClickListener {

    private final PersonalInfoRecommandViewHolder holder;

    public NoRecommandClickListener(PersonalInfoRecommandViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.removeNoContentView();
        holder.showLoading();
        CollectTabClickListener.report(holder, NoContentActionListener.CLICK_RETRY, -1);
    }
}
