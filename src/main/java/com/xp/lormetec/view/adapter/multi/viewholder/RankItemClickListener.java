package com.xp.lormetec.view.adapter.multi.viewholder;

import android.content.Context;
import android.view.View;

import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.ui.BiaoqingCategoryListActivity;

/**
 * Click on a hot rank row: opens the ranked category's list.
 */
public class RankItemClickListener implements View.OnClickListener {

    private final HotRankViewHolder holder;
    private final TopClassify classify;

    public RankItemClickListener(HotRankViewHolder holder, TopClassify classify) {
        this.holder = holder;
        this.classify = classify;
    }

    @Override
    public void onClick(View v) {
        if (classify != null) {
            openClassify(holder.adapter.getContext(), classify.getId(), classify.getName());
        }
    }

    /**
     * Opens a category list the way the theme and banner jumps do (page type 321).
     */
    static void openClassify(Context context, long id, String name) {
        BiaoqingCategoryListActivity.openBiaoqingCategoryListActivity(context, 321, -1, id, name);
    }
}
