/*
 * Renders saved works as one row kind: each PicInfo item maps to type 1 and SavedWorksViewHolder,
 * while other items and null map to TYPE_EMPTY and the empty holder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.SavedWorksViewHolder;

public class SavedWorksFactory extends BaseAdapterTypeFactory {

    private final int TYPE_SAVED = 1;

    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        if (t instanceof PicInfo) {
            return TYPE_SAVED;
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;
        // Any type other than the one getType issues for PicInfo, including TYPE_EMPTY, lands in
        // the empty holder.
        if (type == TYPE_SAVED) {
            viewHolder = new SavedWorksViewHolder(adapter, parent, type);
        } else {
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }
        return viewHolder;
    }
}
