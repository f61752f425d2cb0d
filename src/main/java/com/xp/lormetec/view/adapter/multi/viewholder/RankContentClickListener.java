package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;

/**
 * Click on a category cover in the new rank list: opens that category's list.
 */
public class RankContentClickListener implements View.OnClickListener {

    private final NewRankContentViewHolder holder;
    private final BiaoqingSecondCategory category;

    public RankContentClickListener(NewRankContentViewHolder holder, BiaoqingSecondCategory category) {
        this.holder = holder;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        if (category != null) {
            RankItemClickListener.openClassify(holder.adapter.getContext(), category.getId(), category.getName());
        }
    }
}
