package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;

import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * Click on a saved sound work's cover, reported to the adapter callback as a picture click
 * (4105) at the position the holder was bound to.
 */
public class ItemClickListener extends ThrottledClickListener {

    private final SavedSoundWorksViewHolder holder;
    private final int position;

    public ItemClickListener(SavedSoundWorksViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    protected void onThrottledClick(View view) {
        AdapterCallback callback = holder.adapter.getCallback();
        if (callback != null) {
            callback.onItemClick(position, 4105, -1);
        }
    }
}
