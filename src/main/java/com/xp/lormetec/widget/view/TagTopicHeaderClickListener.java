package com.xp.lormetec.widget.view;

import android.content.Intent;
import android.view.View;

import com.xp.lormetec.ui.TopicListActivity;

/**
 * The title row of the topics header: opens the list of all topics.
 */
public class TagTopicHeaderClickListener extends ThrottledClickListener {

    private final TagTopicListHeaderView view;

    public TagTopicHeaderClickListener(TagTopicListHeaderView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        view.context.startActivity(new Intent(view.context, TopicListActivity.class));
    }
}
