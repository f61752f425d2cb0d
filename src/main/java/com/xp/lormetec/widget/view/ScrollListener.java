package com.xp.lormetec.widget.view;

import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

/**
 * Pauses image loading in the collected-status list while it is dragged and resumes it when the
 * list comes to rest.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {

    private final PersonalInfoCollectStatusView view;

    public ScrollListener(PersonalInfoCollectStatusView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        pauseWhileScrolling(view.adapter, newState);
    }

    /**
     * Dragging sets the adapter's pause flag, idle clears it and redraws so the skipped images
     * load. Settling leaves the flag as it is.
     */
    static void pauseWhileScrolling(NormalMultiTypeAdapter adapter, int newState) {
        if (adapter == null) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            adapter.setFlagValue(true);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.setFlagValue(false);
            adapter.notifyDataSetChanged();
        }
    }
}
