/*
 * Maps editor list items to view types: boxed Integer values become color rows and LabelItem
 * objects become font rows, each with its own holder. The font type reuses the circle-button
 * layout resource id as its key, while the color type is the constant 1.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.LabelItem;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.EditColorViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.EditFontViewHolder;

public class EditFactory extends BaseAdapterTypeFactory {

    private final int TYPE_COLOR_INFO = 1;

    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        // The generic item arrives boxed, so a color passed as an int is seen here as an Integer.
        if (t instanceof Integer) {
            return TYPE_COLOR_INFO;
        } else if (t instanceof LabelItem) {
            return R.layout.view_circle_btn_item;
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;
        if (type == TYPE_COLOR_INFO) {
            viewHolder = new EditColorViewHolder(adapter, parent, type);
        } else if (type == R.layout.view_circle_btn_item) {
            viewHolder = new EditFontViewHolder(adapter, parent, type);
        } else {
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }
        return viewHolder;
    }
}
