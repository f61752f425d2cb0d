/*
 * Shows related works as single-picture rows. Each PicInfo item gets type 1 and a
 * RelatedWorkOnePicViewHolder, and every other item falls back to TYPE_EMPTY and the inherited
 * empty holder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.RelatedWorkOnePicViewHolder;

public class RelatedWorkFactory extends BaseAdapterTypeFactory {

    private final int TYPE_WORK_WALL = 1;


    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        // Null fails instanceof, so a null item also gets TYPE_EMPTY.
        if (t instanceof PicInfo) {
            return TYPE_WORK_WALL;
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;

        if (type == TYPE_WORK_WALL) {
            viewHolder = new RelatedWorkOnePicViewHolder(adapter, parent, type);

        } else {
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }

        return viewHolder;
    }
}
