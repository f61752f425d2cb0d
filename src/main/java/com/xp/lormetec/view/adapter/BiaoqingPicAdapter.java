/*
 * A PeituPicAdapter variant that binds PicInfo items by passing them to applyItemLayout, guarded
 * by a range check and a null check.
 */
package com.xp.lormetec.view.adapter;

import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.http.json.object.PicInfo;

public class BiaoqingPicAdapter extends PeituPicAdapter {
    protected BiaoqingPicAdapter() {
        super(null);
    }

    @Override
    public void clear() {
        super.clear();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((PicItemHolder) viewHolder, position);
    }

    @Override
    protected void bindItem(PicItemHolder vholder, int position) {
        // For an out-of-range position or a null entry nothing is bound, so the holder keeps
        // whatever it showed before.
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        PicInfo item = mDataList.get(position);
        if (item != null) {
            applyItemLayout(vholder, item);
        }
    }
}
