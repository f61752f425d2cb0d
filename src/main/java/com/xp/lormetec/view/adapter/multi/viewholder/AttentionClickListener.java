package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.widget.view.PersonalInfoAttentionView;

/**
 * Clicks of the attention card on the personal page, reported through the holder's
 * onAttentionClick as the code below, i.e. callback.onItemClick(1, code, -1).
 */
public class AttentionClickListener implements PersonalInfoAttentionView.AttentionHandler {

    public static final int CLICK_HEAD = 0;
    public static final int CLICK_NAME = 1;
    public static final int CLICK_LOGIN = 2;
    public static final int CLICK_NO_LOGIN = 3;

    private final PersonalInfoAttentionViewHolder holder;

    public AttentionClickListener(PersonalInfoAttentionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onHeadClicked() {
        holder.onAttentionClick(CLICK_HEAD);
    }

    @Override
    public void onNameClicked() {
        holder.onAttentionClick(CLICK_NAME);
    }

    @Override
    public void onLoginClicked() {
        holder.onAttentionClick(CLICK_LOGIN);
    }

    @Override
    public void onNoLoginClicked() {
        holder.onAttentionClick(CLICK_NO_LOGIN);
    }
}
