/*
 * Splits a recent-sticker list into picture rows and date rows: SavedBiaoqingSecondCategoryThree
 * items are pictures, and anything else, null included, is a date header. The two constants are
 * the only values getType returns.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.SavedBiaoqingSecondCategoryThree;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.RecentBiaoqingCategoryDateViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.RecentBiaoqingCategoryPicViewHolder;

public class RecentBiaoqingCategoryFactory extends BaseAdapterTypeFactory {

    private final int TYPE_DATE = 1;
    private final int TYPE_PIC = 2;


    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        if (t instanceof SavedBiaoqingSecondCategoryThree) {
            return TYPE_PIC;
        }
        // There is no TYPE_EMPTY branch here, so any unrecognized item renders as a date row. The
        // empty holder below only serves type numbers supplied from elsewhere.
        return TYPE_DATE;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;
        if (type == TYPE_DATE) {
            viewHolder = new RecentBiaoqingCategoryDateViewHolder(adapter, parent, type);
        } else if (type == TYPE_PIC) {
            viewHolder = new RecentBiaoqingCategoryPicViewHolder(adapter, parent, type);
        } else {
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }
        return viewHolder;
    }
}
