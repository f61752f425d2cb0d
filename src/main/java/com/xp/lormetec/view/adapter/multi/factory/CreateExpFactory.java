/*
 * Maps each list item to a view type and builds the matching view holder for a mixed list.
 * ExpPackageInfo items get the package holder, String items get the add holder, and any other
 * non-null object gets the base holder. getType and createViewHolder share the three private type
 * constants, so every number returned by one must be handled by the other.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.mine.AddCreateExpViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.mine.BaseCreateExpViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.mine.CreateExpViewHolder;

public class CreateExpFactory extends BaseAdapterTypeFactory {

    private final int TYPE_BASE = 1;
    private final int TYPE_ADD = 2;
    private final int TYPE_CREATE_EXP = 3;

    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        // Checks run from the most specific class down. Every non-null value is an Object, so the
        // third branch catches the rest, and only a null item reaches TYPE_EMPTY.
        if (t instanceof ExpPackageInfo) {
            return TYPE_CREATE_EXP;
        } else if (t instanceof String) {
            return TYPE_ADD;
        } else if (t instanceof Object) {
            return TYPE_BASE;
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;
        if (type == TYPE_BASE) {
            viewHolder = new BaseCreateExpViewHolder(adapter, parent, type);
        } else if (type == TYPE_ADD) {
            viewHolder = new AddCreateExpViewHolder(adapter, parent, type);
        } else if (type == TYPE_CREATE_EXP) {
            viewHolder = new CreateExpViewHolder(adapter, parent, type);
        } else {
            // Any type not issued above, such as TYPE_EMPTY from a null item, gets the inherited
            // empty holder.
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }
        return viewHolder;
    }
}
