/*
 * Lists topics as cards showing a cover picture, a title and the topic's status count. Every cover
 * load gets the same pausedFlag, and setPaused changes that single shared value. Each cover view
 * created is added as a weak reference to a list the caller supplies. Each bind pauses the cover
 * view before loading it.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 话题列表适配器
 */
public class TopicListAdapter extends BaseRecyclerViewAdapter<TopicInfo> {
    /**
     * This one flag object is passed to every cover load, so setPaused changes the value they all
     * share.
     */
    protected AtomicBoolean pausedFlag=new AtomicBoolean(false);
    private List<WeakReference<GifImageView>> imageRefs;
    public TopicListAdapter(Context context){
        super(context);
    }
    public void bindCover(TopicInfo item, GifImageView imageView) {
        // The view is paused before every load; a null item hides the cover, and with no loader
        // its visibility is left as it was.
        imageView.setPaused(true);
        if (item == null) {
            imageView.setVisibility(View.GONE);
        } else {
            if (mImageLoader != null) {
                // The cover is the first picture of the topic. An empty or wrongly typed list
                // throws here. The exception is caught and the cover is hidden.
                try {
                    mImageLoader.loadImage(item.getPicList().get(0).getPath(),
                            imageView, ImageView.ScaleType.CENTER_CROP,pausedFlag);
                    imageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    imageView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }
    }
    public void setImageRefs(List<WeakReference<GifImageView>> imageRefs){
        this.imageRefs=imageRefs;
    }
    public void setPaused(boolean paused){
        pausedFlag.set(paused);
    }
    public boolean hasData(){
       // True when at least one topic is present.
       return mDataList.size()>0;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
        TopicInfo item = mDataList.get(position);
        // A null entry is skipped entirely, so the recycled card keeps the cover and text it
        // showed before.
        if(item!=null){
            bindCover(item,topicViewHolder.coverView);
            topicViewHolder.titleView.setText(item.getName());
            topicViewHolder.joinCountView.setText(String.valueOf(item.getStatusCount()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the layout's own size
        // attributes and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_topic_item, parent, false);
        TopicViewHolder topicViewHolder=new TopicViewHolder(view);
        if(imageRefs!=null){
            // Only cover views created here are recorded; the caller owns the list, and this
            // adapter only appends to it.
            imageRefs.add(new WeakReference<GifImageView>(topicViewHolder.coverView));
        }
        return  topicViewHolder;
    }

    /**
     * 话题卡片视图
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public View topLine;
        /**图片视图*/
        public GifImageView coverView;
        /**标题视图*/
        public TextView titleView;
        /**参与人数视图*/
        public TextView joinCountView;
        public View root;
        public TopicViewHolder(View view){
            super(view);
            this.root=view;
            titleView= (TextView) view.findViewById(R.id.tv_topic);
            joinCountView=(TextView) view.findViewById(R.id.tv_join_count);
            coverView= (GifImageView) view.findViewById(R.id.iv_first);
            topLine=view.findViewById(R.id.view_top_line);
            coverView.setDrawMovieType(1);
        }
    }
}
