/*
 * Maps PicInfo items to type 1 with OnePicViewHolder and other NormalBaseObj items to the tools
 * layout id with ExpToolsViewHolder; anything else is typed TYPE_EMPTY and gets EmptyViewHolder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.OnePicViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.expression.ExpToolsViewHolder;

public class PicToolsTypeFactory extends BaseAdapterTypeFactory {
    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        if (viewType == 1) {
            return new OnePicViewHolder(adapter, parent, viewType);
        } else if (viewType == R.layout.view_exp_tools_item) {
            return new ExpToolsViewHolder(adapter, parent, viewType);
        }
        return new EmptyViewHolder(adapter, parent, viewType);
    }

    @Override
    public <T> int getType(T t) {
        // PicInfo is tested first, so a PicInfo is typed 1 even if it is also a NormalBaseObj.
        if (t instanceof PicInfo) {
            return 1;
        } else if (t instanceof NormalBaseObj) {
            // The layout resource id doubles as the view type, which createViewHolder compares
            // against.
            return R.layout.view_exp_tools_item;
        }
        return TYPE_EMPTY;
    }
}
