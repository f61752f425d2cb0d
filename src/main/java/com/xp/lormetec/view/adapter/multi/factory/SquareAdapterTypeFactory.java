/*
 * Maps each BaseSquareInfo to a view type for SquareMultiTypeAdapter and later rebuilds a matching
 * holder from that type alone. Square and recommended-square posts pack their picture count into
 * the type as an offset below a base, and createViewHolder recovers the count by subtracting
 * again. Every other data type code maps to a layout resource id. A type matching no branch falls
 * through to EmptyViewHolder, which binds nothing.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.square.BaseSquareViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.JokeViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.RecoJokeViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.RecoSquareViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.RecoVideoViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.RecommendUserViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.SquareExpPackageViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.SquareSoundWorksViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.SquareViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.TopicDetailViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.square.VideoViewHolder;

import java.util.List;

public class SquareAdapterTypeFactory {

    public static int getItemType(BaseSquareInfo info) {
        int t = R.layout.layout_empty_item;
        // Items with data type "1_5" or "1" are cast to SquareInfo, so any other class carrying
        // those codes throws ClassCastException here.
        if ("1_5".equals(info.getDataType())) {
            List<PicInfo> picInfos = ((SquareInfo) info).getPicList();
            if (picInfos == null) {
                // A null picture list counts as zero pictures, leaving the type at the base
                // itself.
                t = TYPE_RECO_SQUARE_EMPTY;
            } else {
                int len = picInfos.size();
                if (len <= RECOM_IMAGE_SIZE) {
                    // Counts above 9 are clamped; for example 12 pictures give -4096 - 9 = -4105,
                    // and 3 give -4099.
                    t = TYPE_RECO_SQUARE_EMPTY - len;
                } else {
                    t = TYPE_RECO_SQUARE_EMPTY - RECOM_IMAGE_SIZE;
                }
            }
        } else if ("1".equals(info.getDataType())) {
            List<PicInfo> picInfos = ((SquareInfo) info).getPicList();
            if (picInfos == null) {
                t = TYPE_SQUARE_EMPTY;
            } else {
                int len = picInfos.size();
                if (len <= SQUARE_IMAGE_SIZE) {
                    // These types run from 0 for no pictures down to -9; 4 pictures give -4.
                    t = TYPE_SQUARE_EMPTY - len;
                } else {
                    t = TYPE_SQUARE_EMPTY - SQUARE_IMAGE_SIZE;
                }
            }
        } else if ("2".equals(info.getDataType())) {
            t = R.layout.recommend_user_item_layout;
        } else if ("4".equals(info.getDataType())) {
            t = R.layout.video_item_layout;
        } else if ("3".equals(info.getDataType())) {
            t = R.layout.square_joke_item_layout;
        } else if ("4_5".equals(info.getDataType())) {
            t = R.layout.attention_recommend_video_item;
        } else if ("3_5".equals(info.getDataType())) {
            t = R.layout.recommend_square_joke_item_layout;
        } else if ("5".equals(info.getDataType())) {
            t = R.layout.square_exp_package_layout_item;
        } else if ("6".equals(info.getDataType())) {
            t = R.layout.square_sound_work_item_layout;
        } else if (info instanceof TopicInfo) {
            t = R.layout.layout_topic_detail;
        }
        return t;
    }

    public static BaseSquareViewHolder<BaseSquareInfo> createViewHolder(SquareMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        // The recommended range must be tested first because it also lies below 0; -4099 decodes
        // to RecoSquareViewHolder with -4096 - (-4099) = 3 pictures, while -4 skips it and decodes
        // to SquareViewHolder with 4.
        if (viewType <= TYPE_RECO_SQUARE_EMPTY) {
            return new RecoSquareViewHolder(adapter, parent, TYPE_RECO_SQUARE_EMPTY - viewType);
        } else if (viewType <= TYPE_SQUARE_EMPTY) {
            return new SquareViewHolder(adapter, parent, TYPE_SQUARE_EMPTY - viewType);
        } else if (viewType == R.layout.recommend_user_item_layout) {
            // From here on the type is the layout id itself, passed through to the holder
            // unchanged.
            return new RecommendUserViewHolder(adapter, parent, viewType);
        } else if (viewType == R.layout.video_item_layout) {
            return new VideoViewHolder(adapter, parent, viewType);
        } else if (viewType == R.layout.square_joke_item_layout) {
            return new JokeViewHolder(adapter, parent, viewType);
        } else if (viewType == R.layout.attention_recommend_video_item) {
            return new RecoVideoViewHolder(adapter, parent, viewType);
        } else if (viewType == R.layout.recommend_square_joke_item_layout) {
            return new RecoJokeViewHolder(adapter, parent, viewType);
        } else if (viewType == R.layout.square_exp_package_layout_item) {
            return new SquareExpPackageViewHolder(adapter, parent, viewType);
        } else if (viewType == R.layout.square_sound_work_item_layout) {
            return new SquareSoundWorksViewHolder(adapter, parent, viewType);
        } else if (viewType == R.layout.layout_topic_detail) {
            return new TopicDetailViewHolder(adapter, parent, viewType);
        } else {
            // layout_empty_item and any unmatched type land here, with the type passed on as the
            // layout id.
            return new EmptyViewHolder(adapter, parent, viewType);
        }
    }

    /**
     * Placeholder holder whose bindData does nothing, so unknown items are bound without any
     * effect.
     */
    public static class EmptyViewHolder extends BaseSquareViewHolder<BaseSquareInfo> {

        public EmptyViewHolder(SquareMultiTypeAdapter squareMultiTypeAdapter, ViewGroup parent, int layoutResId) {
            super(squareMultiTypeAdapter, parent, layoutResId);
        }

        @Override
        public void bindData(BaseSquareInfo baseSquareInfo, int position) {

        }
    }

    /**
     * Largest picture count encoded in each range, which keeps square types within -9..0 and
     * recommended ones within -4105..-4096.
     */
    private static final int RECOM_IMAGE_SIZE = 9;
    private static final int SQUARE_IMAGE_SIZE = 9;

    // View types at or below these bases encode the picture count as an offset
    private static final int TYPE_RECO_SQUARE_EMPTY = -4096;
    private static final int TYPE_SQUARE_EMPTY = 0;
}
