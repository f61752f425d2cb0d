package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.http.json.object.TopClassify;

import java.util.List;

/**
 * Click on the third entry of the hot rank's top three.
 */
public class ThirdRankClickListener extends FirstRankClickListener {

    public ThirdRankClickListener(HotRankTopViewHolder holder, List<TopClassify> list) {
        super(holder, list, 2);
    }
}
