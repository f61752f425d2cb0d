/*
 * Sorts RecommendThemeExpression items by their layout code into six negative view types. Each
 * type builds a ThemeExpViewHolder with a count of 4, 8, 12, 16, 20 or 24. Other items and unknown
 * layout codes get TYPE_EMPTY and an EmptyViewHolder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.RecommendThemeExpression;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.expression.ThemeExpViewHolder;

public class ThemeExpTypeFactory extends BaseAdapterTypeFactory {

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        if (viewType == TYPE_THEME_FOUR_EXP) {
            return new ThemeExpViewHolder(adapter, parent, viewType, 4);
        } else if (viewType == TYPE_THEME_SIX_EXP) {
            return new ThemeExpViewHolder(adapter, parent, viewType, 8);
        } else if (viewType == TYPE_THEME_EIGHT_EXP) {
            return new ThemeExpViewHolder(adapter, parent, viewType, 12);
        } else if (viewType == TYPE_THEME_TEN_EXP) {
            return new ThemeExpViewHolder(adapter, parent, viewType, 16);
        } else if (viewType == TYPE_THEME_TWENTY_EXP) {
            return new ThemeExpViewHolder(adapter, parent, viewType, 20);
        } else if (viewType == TYPE_THEME_TWENTYFOUR_EXP) {
            return new ThemeExpViewHolder(adapter, parent, viewType, 24);
        } else {
            return new EmptyViewHolder(adapter, parent, viewType);
        }
    }

    @Override
    public <T> int getType(T t) {
        if (t instanceof RecommendThemeExpression) {
            // Codes 2, 5, 3, 6, 7 and 8 map in that order to -4 through -9, and any other code,
            // such as 4 or 9, returns TYPE_EMPTY; layout 3, for example, gives -6 and then a
            // holder with 12.
            int layout = ((RecommendThemeExpression) t).getLayout();
            if (layout == 2) {
                return TYPE_THEME_FOUR_EXP;
            } else if (layout == 5) {
                return TYPE_THEME_SIX_EXP;
            } else if (layout == 3) {
                return TYPE_THEME_EIGHT_EXP;
            } else if (layout == 6) {
                return TYPE_THEME_TEN_EXP;
            } else if (layout == 7) {
                return TYPE_THEME_TWENTY_EXP;
            } else if (layout == 8) {
                return TYPE_THEME_TWENTYFOUR_EXP;
            }
        }
        return TYPE_EMPTY;
    }

    /**
     * The first three values equal those in RecommendClassTypeFactory for layouts 2, 5 and 3, but
     * there every layout from 6 up shares -6, while here 6, 7 and 8 each get their own type.
     */
    public static final int TYPE_THEME_FOUR_EXP = -4;
    public static final int TYPE_THEME_SIX_EXP = -5;
    public static final int TYPE_THEME_EIGHT_EXP = -6;
    public static final int TYPE_THEME_TEN_EXP = -7;
    public static final int TYPE_THEME_TWENTY_EXP = -8;
    public static final int TYPE_THEME_TWENTYFOUR_EXP = -9;
}
