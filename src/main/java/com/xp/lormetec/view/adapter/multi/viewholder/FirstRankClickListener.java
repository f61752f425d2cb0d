package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.http.json.object.TopClassify;

import java.util.List;

/**
 * Click on one of the top three entries of the hot rank: opens that category's list. This one is
 * the first entry; Second/ThirdRankClickListener pass their own index.
 */
public class FirstRankClickListener implements View.OnClickListener {

    private final HotRankTopViewHolder holder;
    private final List<TopClassify> list;
    private final int index;

    public FirstRankClickListener(HotRankTopViewHolder holder, List<TopClassify> list) {
        this(holder, list, 0);
    }

    FirstRankClickListener(HotRankTopViewHolder holder, List<TopClassify> list, int index) {
        this.holder = holder;
        this.list = list;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (list != null && index < list.size()) {
            RankItemClickListener.openClassify(holder.adapter.getContext(), list.get(index).getId(), list.get(index).getName());
        }
    }
}
