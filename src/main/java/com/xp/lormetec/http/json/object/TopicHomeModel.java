package com.xp.lormetec.http.json.object;

import java.util.List;

public class TopicHomeModel extends BaseRecommendThemeExpression{

    /**
     * Null until setTopicInfos is called. The list given is stored as is, not copied.
     */
    private List<TopicInfo> topicInfos;

    public void setTopicInfos(List<TopicInfo> topicInfos) {
        this.topicInfos = topicInfos;
    }

    // The names the views call these by.
    public List<TopicInfo> getTopicList() {
        return topicInfos;
    }

    // The names the views call these by.
    public String getTitle() {
        return getName();
    }

    public boolean hasMore() {
        return isHasMore();
    }

    public String getMoreId() {
        return getResource();
    }
}
