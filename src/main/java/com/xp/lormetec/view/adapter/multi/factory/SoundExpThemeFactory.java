/*
 * Shows sound theme items as one row kind: each SoundExpThemeInfo gets type 1 and a
 * SimpleThemeViewHolder, and everything else gets TYPE_EMPTY and the empty holder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.SimpleThemeViewHolder;

public class SoundExpThemeFactory extends BaseAdapterTypeFactory {

    private final int type = 1;

    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        if (t instanceof SoundExpThemeInfo) {
            return type;
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        // The type parameter shadows the field, so the constant is read as this.type.
        if (type == this.type) {
            return new SimpleThemeViewHolder(adapter, parent, type);
        }
        return new EmptyViewHolder(adapter, parent, type);
    }
}
