/*
 * Gives every item in the list, whatever its class and even null, the single type 1 and a
 * ShenpeituPicViewHolder. The empty holder only serves other type numbers passed in directly.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.ShenpeituPicViewHolder;

public class ShenpeituFactory extends BaseAdapterTypeFactory {

    private final int type = 1;

    @Override
    public <T> int getType(T t) {
        return type;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        // The parameter shadows the field, so this.type is needed to compare against the constant.
        if (type == this.type) {
            return new ShenpeituPicViewHolder(adapter, parent, type);
        }
        return new EmptyViewHolder(adapter, parent, type);
    }
}
