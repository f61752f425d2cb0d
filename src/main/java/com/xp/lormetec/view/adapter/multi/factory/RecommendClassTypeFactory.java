/*
 * Picks view types and holders for a list mixing second-level categories, index bar entries and
 * themed expression groups. Categories use RecommendClassViewHolder. RecommendThemeExpression
 * items are sorted by their layout code into three negative types, which build
 * FirstClassViewHolder with a count of 4, 8 or 12.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.http.json.object.RecommendThemeExpression;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.FirstClassViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.RecommendClassViewHolder;

public class RecommendClassTypeFactory extends BaseAdapterTypeFactory {

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        if (viewType == TYPE_RECOMMEND_CLASS) {
            return new RecommendClassViewHolder(adapter, parent, viewType);
        } else if (viewType == TYPE_FOUR_EXP_CLASS) {
            return new FirstClassViewHolder(adapter, parent, viewType, 4);
        } else if (viewType == TYPE_SIX_EXP_CLASS) {
            return new FirstClassViewHolder(adapter, parent, viewType, 8);
        } else if (viewType == TYPE_EIGHT_EXP_CLASS){
            return new FirstClassViewHolder(adapter, parent, viewType, 12);
        }
        return new BaseAdapterTypeFactory.EmptyViewHolder(adapter, parent, viewType);
    }

    @Override
    public <T> int getType(T t) {
        int viewType = TYPE_EMPTY;
        // IndexBarItem is typed TYPE_FIRST_INDEX, which has no branch in createViewHolder, so it
        // is built as an EmptyViewHolder.
        if (t instanceof BiaoqingSecondCategory) {
            viewType = TYPE_RECOMMEND_CLASS;
        } else if (t instanceof IndexBarItem) {
            viewType = TYPE_FIRST_INDEX;
        } else if(t instanceof RecommendThemeExpression) {
            int layout = ((RecommendThemeExpression)t).getLayout();
            // Layout 2 gives -4, 5 gives -5, and 3 or anything from 6 up gives -6; layout 7, for
            // example, reaches the last test and ends as a FirstClassViewHolder with 12, while
            // codes 0, 1, 4 and negatives stay TYPE_EMPTY.
            if(layout == 2) {
                viewType = TYPE_FOUR_EXP_CLASS;
            } else if(layout == 5) {
                viewType = TYPE_SIX_EXP_CLASS;
            } else if(layout == 3) {
                viewType = TYPE_EIGHT_EXP_CLASS;
            } else if(layout >= 6) {
                viewType = TYPE_EIGHT_EXP_CLASS;
            }
        }
        return viewType;
    }

    /**
     * The expression types are negative so they stay apart from the positive category and index
     * types.
     */
    public static final int TYPE_RECOMMEND_CLASS = 1;
    public static final int TYPE_FIRST_INDEX = 2;
    //4个表情布局
    public static final int TYPE_FOUR_EXP_CLASS = -4;
    public static final int TYPE_SIX_EXP_CLASS = -5;
    public static final int TYPE_EIGHT_EXP_CLASS = -6;
}
