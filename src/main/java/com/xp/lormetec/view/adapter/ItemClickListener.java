package com.xp.lormetec.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * A tap on picture i of a hot category row: reported to the adapter's item listener with the
 * row's position, the picture's index and the picture's view.
 */
public class ItemClickListener extends ThrottledClickListener {

    private final BiaoqingHotListAdapter adapter;
    private final RecyclerView.ViewHolder viewHolder;
    private final int index;
    private final BiaoqingHotListAdapter.HotListViewHolder holder;

    public ItemClickListener(BiaoqingHotListAdapter adapter, RecyclerView.ViewHolder viewHolder, int index,
                             BiaoqingHotListAdapter.HotListViewHolder holder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.index = index;
        this.holder = holder;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(viewHolder.getPosition(), index, holder.gifViews[index]);
        }
    }
}
