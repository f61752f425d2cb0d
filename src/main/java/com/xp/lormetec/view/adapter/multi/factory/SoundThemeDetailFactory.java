/*
 * Builds a sound theme detail list from two item classes: SoundExpThemeInfo items become theme
 * list rows and SoundsWorks items become detail rows. The private constants tie getType to
 * createViewHolder, and any other item, or null, ends up as TYPE_EMPTY with the inherited empty
 * holder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.SoundExpThemeListItemViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.SoundThemeDetailHolder;

public class SoundThemeDetailFactory extends BaseAdapterTypeFactory {

    private final int TYPE_THEME = 1;
    private final int TYPE_THEME_DETAIL = 2;


    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        if (t instanceof SoundExpThemeInfo) {
            return TYPE_THEME;
        } else if (t instanceof SoundsWorks) {
            return TYPE_THEME_DETAIL;
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;
        if (type == TYPE_THEME) {
            // Theme entries here use the list-item holder, while SoundExpThemeFactory shows the
            // same item class with a simpler holder.
            viewHolder = new SoundExpThemeListItemViewHolder(adapter, parent, type);
        } else if (type == TYPE_THEME_DETAIL) {
            viewHolder = new SoundThemeDetailHolder(adapter, parent, type);
        } else {
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }
        return viewHolder;
    }

}
