/*
 * Maps search screen items to view types and holders, with a mode set from outside that can
 * override the holder choice. Word entries carry their own type number, sticker packages get 6,
 * and pictures get 9 or 7 depending on their own type. createViewHolder checks type 9 first, then
 * the mode, then the remaining numbers, so the mode must be set before holders are created for it
 * to take effect.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.view.adapter.multi.viewholder.OnePicViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.SearchHotWordViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.SearchResultBiaoqingViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.SearchResultBiaoqingbaoViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.SearchResultShenpeituViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.SearchRetriveWordViewHolder;

public class SearchResultFactory extends BaseAdapterTypeFactory {

    /**
     * Boxed so it can be cleared to null by initSpecialValue; getSpecialValue hands it to the base
     * class's callers.
     */
    private Integer specialValue;
    /**
     * Starts at -1, which matches no mode check below.
     */
    private int mode = -1;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSpecialValue(int specialValue) {
        this.specialValue = specialValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        if (t instanceof SearchWordInfo) {
            // The returned number is the word's own type, so it is matched against the same
            // constants below. For example, a word type of 1 gives the hot word holder and 5 gives
            // the retrieve word holder.
            return ((SearchWordInfo) t).getmSearchWordType();
        } else if (t instanceof ExpPackageInfo) {
            return 6;
        } else if (t instanceof PicInfo) {
            // A PicInfo whose type is 9 keeps 9; every other picture type becomes 7.
            if (((PicInfo) t).getType() == 9) {
                return 9;
            } else {
                return 7;
            }
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        // Checked ahead of the mode, so type 9 items keep their own holder even in mode 8.
        if (type == 9) {
            return new SearchResultShenpeituViewHolder(adapter, parent, type);
        }
        // in mode 8 every remaining item is shown as a single picture
        if (mode == 8) {
            return new OnePicViewHolder(adapter, parent, type);
        }
        if (type == 1) {
            return new SearchHotWordViewHolder(adapter, parent, type);
        } else if (type == 5) {
            return new SearchRetriveWordViewHolder(adapter, parent, type);
        } else if (type == 6) {
            return new SearchResultBiaoqingbaoViewHolder(adapter, parent, type);
        } else if (type == 7) {
            return new SearchResultBiaoqingViewHolder(adapter, parent, type);
        }
        // Reached for TYPE_EMPTY and for any word type not listed above, outside mode 8.
        return new EmptyViewHolder(adapter, parent, type);
    }

    @Override
    public void initSpecialValue() {
        specialValue = null;
    }

    @Override
    public Object getSpecialValue() {
        return specialValue;
    }
}
