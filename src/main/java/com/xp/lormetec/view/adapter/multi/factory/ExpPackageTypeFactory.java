/*
 * Chooses view holders for expression-package lists: ExpPackageInfo items take whatever type the
 * caller set, single-picture objects take -103, and createViewHolder maps the two package layout
 * ids and -103 to their holders.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.expression.ExpPackageDetialInfoViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.expression.ExpPackageListViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.expression.ExpPackagePicViewHolder;

public class ExpPackageTypeFactory extends BaseAdapterTypeFactory {
    /**
     * Stays 0 until setExpPackageType is called; only the list or detail-info layout id gives
     * ExpPackageInfo items a real holder, and any other value ends in EmptyViewHolder.
     */
    private int expPackageType;

    public void setExpPackageType(int expPackageType) {
        this.expPackageType = expPackageType;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        if (viewType == R.layout.layout_exp_package_list_item) {
            return new ExpPackageListViewHolder(adapter, parent, viewType);
        } else if (viewType == R.layout.layout_exp_package_detial_info_item) {
            return new ExpPackageDetialInfoViewHolder(adapter, parent, viewType);
        } else if (viewType == -103) {
            return new ExpPackagePicViewHolder(adapter, parent, viewType);
        } else {
            return new EmptyViewHolder(adapter, parent, viewType);
        }
    }

    @Override
    public <T> int getType(T t) {
        int type = TYPE_EMPTY;
        if (t instanceof NormalBaseObj) {
            NormalBaseObj normalBaseObj = (NormalBaseObj) t;
            // ExpPackageInfo is tested before the data type string, so a package item is never
            // treated as a single picture.
            if (normalBaseObj instanceof ExpPackageInfo) {
                type = expPackageType;
            } else if ("TYPE_SINGLE_PIC".equals(normalBaseObj.getDataType())) {
                // This value has to match the -103 branch in createViewHolder.
                type = -103;
            }
        }
        return type;
    }
}
