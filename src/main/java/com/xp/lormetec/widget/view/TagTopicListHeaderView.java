/*
 * Header for a topic list: a clickable header row above a content area that shows at most the
 * first two topics. setTopics stores the list and renders it; renderTopics rebuilds the content
 * from scratch, inflating one item per topic, loading its cover and attaching a click listener
 * that carries the topic. If a gif list has been set through setList, each rendered cover is added
 * to it as a weak reference so the owner can manage GIF playback.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.view.adapter.TopicListAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class TagTopicListHeaderView extends LinearLayout {

    private RelativeLayout headerLayout;
    private LinearLayout contentLayout;
    Context context;
    private List<WeakReference<GifImageView>> gifViews;
    private List<TopicInfo> topics;

    public TagTopicListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public TagTopicListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagTopicListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // Inflates straight into this view (attach true), so the findViewById calls below search
        // this view's own children.
        LayoutInflater.from(context).inflate(R.layout.layout_tag_topic_list_header, this, true);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        headerLayout.setOnClickListener(new TagTopicHeaderClickListener(this));
    }

    /**
     * Always leaves the cover paused; a null topic hides the cover, otherwise the first picture's
     * URL is loaded center-cropped and the cover is made visible.
     */
    private void loadTopicImage(ImageFetcher imageFetcher, TopicInfo topicInfo, GifImageView imageView) {
        imageView.setPaused(true);
        if(topicInfo == null) {
            imageView.setVisibility(GONE);
            return;
        }
        // A missing picture list or an empty one (get(0) then throws) is caught and printed, and
        // the cover keeps its inflated visibility.
        try {
            if(imageFetcher != null) {
                imageFetcher.loadImage(topicInfo.getPics().get(0).getUrl(), imageView, ImageView.ScaleType.CENTER_CROP, 0, 0, new AtomicBoolean(false));
                imageView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears old items first, so repeated calls do not stack rows; with a null list the content
     * area is left empty.
     */
    public void renderTopics(ImageFetcher imageFetcher) {
        contentLayout.removeAllViews();
        if(topics != null) {
            // Caps the rows at two: with five topics only indexes 0 and 1 render, with one topic
            // only index 0.
            for (int i = 0; i < topics.size() && i < 2; i++) {
                // Passing this as the parent lets the item's layout params resolve; attach is
                // false because it is added to contentLayout below.
                View tooicItem = LayoutInflater.from(context).inflate(R.layout.layout_topic_item, this, false);
                TopicListAdapter.TopicViewHolder holder = new TopicListAdapter.TopicViewHolder(tooicItem);
                TopicInfo info = topics.get(i);
                loadTopicImage(imageFetcher, info, holder.coverView);
                // Covers are appended and never removed here, so each render adds entries to the
                // shared list.
                if(gifViews != null) {
                    gifViews.add(new WeakReference<>(holder.coverView));
                }
                // A null topic still gets a row with the layout's default texts and a click
                // listener that carries null.
                if(info != null) {
                    holder.titleView.setText(info.getName());
                    holder.joinCountView.setText(String.valueOf(info.getCount()));
                }
                contentLayout.addView(tooicItem);
                tooicItem.setOnClickListener(new TagTopicItemClickListener(this, info));
            }
        }
    }

    /**
     * Keeps the list itself, so a later renderTopics call draws whatever it holds then.
     */
    public void setTopics(ImageFetcher imageFetcher, List<TopicInfo> topics) {
        this.topics = topics;
        renderTopics(imageFetcher);
    }

    /**
     * Must be called before rendering for covers to be tracked; with no list set, renderTopics
     * skips tracking.
     */
    public void setList(List<WeakReference<GifImageView>> gifViews) {
        this.gifViews = gifViews;
    }
}
