/*
 * Maps text editor items to four view types: sticker entries, font styles, and two speed options
 * carried as NormalBaseObj with a data type string. The two speed types share one holder, which
 * receives the type number and so can tell them apart. Items that match no branch, including a
 * NormalBaseObj with any other data type, get TYPE_EMPTY.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.http.json.object.TextFontStyle;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.EditSpeedViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.EditTextFontStyleViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.TiezhiViewHolder;

public class TextEditFactory extends BaseAdapterTypeFactory {

    private final int TYPE_TIEZHI = 1;
    private final int TYPE_FONT_STYLE = 2;
    private final int TYPE_SPEED_GIF = 3;
    private final int TYPE_SPEED_NO_GIF = 4;


    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        // Class checks run in this order, so an item that is an instance of more than one of these
        // classes takes the first match.
        if (t instanceof SizedItem) {
            return TYPE_TIEZHI;
        } else if (t instanceof TextFontStyle) {
            return TYPE_FONT_STYLE;
        } else if (t instanceof NormalBaseObj) {
            // The data type must equal these exact strings. The literal goes first, so a null data
            // type returns false instead of throwing.
            if ("TYPE_SPEED_GIF".equals(((NormalBaseObj) t).getDataType())) {
                return TYPE_SPEED_GIF;
            } else if ("TYPE_SPEED_NO_GIF".equals(((NormalBaseObj) t).getDataType())) {
                return TYPE_SPEED_NO_GIF;
            }
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;
        if (type == TYPE_TIEZHI) {
            viewHolder = new TiezhiViewHolder(adapter, parent, type);
        } else if (type == TYPE_FONT_STYLE) {
            viewHolder = new EditTextFontStyleViewHolder(adapter, parent, type);
        } else if (type == TYPE_SPEED_GIF || type == TYPE_SPEED_NO_GIF) {
            // Both speed types reach the same holder; for a GIF item the type is 3 and for a
            // non-GIF item it is 4.
            viewHolder = new EditSpeedViewHolder(adapter, parent, type);
        } else {
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }

        return viewHolder;
    }
}
