package com.xp.lormetec.widget.view;

import android.view.View;

import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.ui.DetailTopicActivity;

/**
 * A topic of the topics header: opens that topic, as the topic list does.
 */
public class TagTopicItemClickListener extends ThrottledClickListener {

    private final TagTopicListHeaderView view;
    private final TopicInfo topic;

    public TagTopicItemClickListener(TagTopicListHeaderView view, TopicInfo topic) {
        this.view = view;
        this.topic = topic;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (topic != null) {
            DetailTopicActivity.openDetailActivity(view.context, 40, topic.getId());
        }
    }
}
