/*
 * Turns BoardExpStyleInfo items into a single view type backed by BoardExpViewHolder; every other
 * item is typed TYPE_EMPTY and built as an EmptyViewHolder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.BoardExpStyleInfo;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.BoardExpViewHolder;

public class BoardExpTypeFactory extends BaseAdapterTypeFactory {

    /**
     * Static and not final, so the value is shared across instances; getType and createViewHolder
     * both read it and must see the same number.
     */
    private static int boardExpType = 1;

    @Override
    public <T> int getType(T t) {
        if (t instanceof BoardExpStyleInfo) {
            return boardExpType;
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        if (viewType == boardExpType) {
            return new BoardExpViewHolder(adapter, parent, viewType);
        } else {
            return new EmptyViewHolder(adapter, parent, viewType);
        }
    }
}
