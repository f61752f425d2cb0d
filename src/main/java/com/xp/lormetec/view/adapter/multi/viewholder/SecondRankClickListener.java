package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.http.json.object.TopClassify;

import java.util.List;

/**
 * Click on the second entry of the hot rank's top three.
 */
public class SecondRankClickListener extends FirstRankClickListener {

    public SecondRankClickListener(HotRankTopViewHolder holder, List<TopClassify> list) {
        super(holder, list, 1);
    }
}
