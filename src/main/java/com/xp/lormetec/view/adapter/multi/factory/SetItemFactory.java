package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopSetInfo;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.BaseNormalViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.DailySetViewHolder;

/**
 * Rows of the daily must-see list: one picture set per row. The view type is the set's picture
 * count (at most nine), which DailySetViewHolder reads to build that many image views.
 */
public class SetItemFactory extends BaseAdapterTypeFactory {

    private static final int MAX_PICS = 9;

    @Override
    public <T> int getViewType(T item) {
        if (item instanceof TopSetInfo) {
            TopSetInfo info = (TopSetInfo) item;
            int count = info.getPics() == null ? 0 : info.getPics().size();
            return Math.min(count, MAX_PICS);
        }
        return R.layout.layout_empty_item;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        if (viewType >= 0 && viewType <= MAX_PICS) {
            return new DailySetViewHolder(adapter, parent, viewType);
        }
        return new EmptyViewHolder(adapter, parent, viewType);
    }
}
