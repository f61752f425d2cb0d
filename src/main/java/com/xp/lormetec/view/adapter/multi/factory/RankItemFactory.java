package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BestTopClassify;
import com.xp.lormetec.http.json.object.NewClassifyContent;
import com.xp.lormetec.http.json.object.NewClassifyTitle;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.BaseNormalViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.HotRankTopViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.HotRankViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.NewRankContentViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.NewRankTitleViewHolder;

/**
 * Rows of the hot and new rank lists: the top three, the ranked rows, and the titled groups of
 * the new list.
 */
public class RankItemFactory extends BaseAdapterTypeFactory {

    private static final int TYPE_HOT_TOP = 1;
    private static final int TYPE_HOT_RANK = 2;
    private static final int TYPE_NEW_TITLE = 3;
    private static final int TYPE_NEW_CONTENT = 4;

    @Override
    public <T> int getViewType(T item) {
        if (item instanceof BestTopClassify) {
            return TYPE_HOT_TOP;
        } else if (item instanceof TopClassify) {
            return TYPE_HOT_RANK;
        } else if (item instanceof NewClassifyTitle) {
            return TYPE_NEW_TITLE;
        } else if (item instanceof NewClassifyContent) {
            return TYPE_NEW_CONTENT;
        }
        return R.layout.layout_empty_item;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        switch (viewType) {
            case TYPE_HOT_TOP:
                return new HotRankTopViewHolder(adapter, parent, viewType);
            case TYPE_HOT_RANK:
                return new HotRankViewHolder(adapter, parent, viewType);
            case TYPE_NEW_TITLE:
                return new NewRankTitleViewHolder(adapter, parent, viewType);
            case TYPE_NEW_CONTENT:
                return new NewRankContentViewHolder(adapter, parent, viewType);
            default:
                return new EmptyViewHolder(adapter, parent, viewType);
        }
    }
}
