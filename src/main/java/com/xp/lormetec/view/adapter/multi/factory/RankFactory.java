/*
 * Chooses between work and model ranking rows for TopClassify items by their data type string,
 * then builds the matching holder. Only the strings "work" and "model" are recognized; every other
 * item or data type maps to TYPE_EMPTY and the inherited empty holder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.rank.ModelRankViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.rank.WorkRankViewHolder;

public class RankFactory extends BaseAdapterTypeFactory {

    private final int TYPE_WORK_RANK = 1;
    private final int TYPE_MODEL = 4;

    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        if (t instanceof TopClassify) {
            // Calling equals on the literal means a null data type just fails the match instead of
            // throwing.
            if ("work".equals(((TopClassify) t).getDataType())) {
                return TYPE_WORK_RANK;
            } else if ("model".equals(((TopClassify) t).getDataType())) {
                return TYPE_MODEL;
            }
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;
        if (type == TYPE_WORK_RANK) {
            viewHolder = new WorkRankViewHolder(adapter, parent, type);
        } else if (type == TYPE_MODEL) {
            viewHolder = new ModelRankViewHolder(adapter, parent, type);
        } else {
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }
        return viewHolder;
    }
}
