/*
 * Reuses the work ranking row for the template ranking. It changes only the click type code and
 * builds the description from the template's use count.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.rank;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

/**
 * 模板排行
 */

public class ModelRankViewHolder extends WorkRankViewHolder {
    public ModelRankViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    @Override
    protected int getRankType() {
        // Reported to the click listener in place of the base 101, so the listener can tell
        // template rows from work rows.
        return 102;
    }

    @Override
    protected void bindDescription(TopClassify classify) {
        nameText.setText(mAdapter.getContext().getResources().getString(R.string.tgl_rank_model_des) + classify
                .getUsedCount());
    }
}
