package com.xp.lormetec.widget.view;

import android.support.v7.widget.RecyclerView;

/**
 * Pauses image loading in the collected-packages list while it is dragged and resumes it when the
 * list comes to rest.
 */
public class CollectScrollListener extends RecyclerView.OnScrollListener {

    private final PersonalInfoCollectBiaoqingBaoView view;

    public CollectScrollListener(PersonalInfoCollectBiaoqingBaoView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        ScrollListener.pauseWhileScrolling(view.adapter, newState);
    }
}
