/*
 * Builds a recently-used list from picture rows for RecentUsedPicThree items and date rows for
 * everything else, reusing the date holder from the recent sticker category list. Its type numbers
 * match that factory's: 1 for date and 2 for picture.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.RecentUsedPicThree;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.RecentBiaoqingCategoryDateViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.RecentUsedPicsViewHolder;

public class RecentUsedFactory extends BaseAdapterTypeFactory {

    private final int TYPE_DATE = 1;
    private final int TYPE_PIC = 2;


    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        if (t instanceof RecentUsedPicThree) {
            return TYPE_PIC;
        }
        // Every other item, null included, becomes a date row, so getType never returns
        // TYPE_EMPTY.
        return TYPE_DATE;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;
        if (type == TYPE_DATE) {
            viewHolder = new RecentBiaoqingCategoryDateViewHolder(adapter, parent, type);
        } else if (type == TYPE_PIC) {
            viewHolder = new RecentUsedPicsViewHolder(adapter, parent, type);
        } else {
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }
        return viewHolder;
    }
}
