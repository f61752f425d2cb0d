package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopSetInfo;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.BaseNormalViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.DailySetViewHolder;

/**
 * Rows of the daily must-see list: one picture set per row.
 */
public class SetItemFactory extends BaseAdapterTypeFactory {

    private static final int TYPE_SET = R.layout.layout_daily_set_item;

    @Override
    public <T> int getViewType(T item) {
        if (item instanceof TopSetInfo) {
            return TYPE_SET;
        }
        return R.layout.layout_empty_item;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        if (viewType == TYPE_SET) {
            return new DailySetViewHolder(adapter, parent, viewType);
        }
        return new EmptyViewHolder(adapter, parent, viewType);
    }
}
