package com.xp.lormetec.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

/**
 * Pauses the list's image loading while it is dragged and resumes it when the list is idle.
 */
class ScrollListener extends RecyclerView.OnScrollListener {
    private final BaseRecyclerFragment fragment;

    ScrollListener(BaseRecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!(fragment.getAdapter() instanceof NormalMultiTypeAdapter)) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            ((NormalMultiTypeAdapter) fragment.getAdapter()).setFlagValue(true);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ((NormalMultiTypeAdapter) fragment.getAdapter()).setFlagValue(false);
        }
    }
}
