/*
 * Extends a square entry with a list of recommended users, which must be created by
 * initRecommendList before adds take effect.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情分享列表的item
 */

public class RecommendSquareInfo extends SquareInfo {

    private static final long serialVersionUID = 1L;

    /**
     * 推荐的用户
     */
    private List<RecommendUser> recommendList;

    public void addRecommendUser(RecommendUser recommendUser) {
        // Before initRecommendList the list is null and the user is silently dropped.
        if (recommendList != null) {
            recommendList.add(recommendUser);
        }
    }

    public void initRecommendList(int capacity) {
        recommendList = new ArrayList<RecommendUser>(capacity);
    }

    public RecommendUser getRecommendUser(int position) {
        // Null for a missing list or an index outside 0..size-1, for example position 3 of a
        // 3-entry list.
        if (recommendList != null && position >= 0 && position < recommendList.size()) {
            return recommendList.get(position);
        }
        return null;
    }

    public List<RecommendUser> getRecommendList() {
        return recommendList;
    }

}
