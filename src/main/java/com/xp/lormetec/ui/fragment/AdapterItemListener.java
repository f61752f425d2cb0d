package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.view.adapter.abs.AdapterCallback;

/**
 * A tapped picture (4105) opens the viewer: the row and, in a set, the picture's index.
 */
class AdapterItemListener implements AdapterCallback {
    private final DailyMustSeeListFragment fragment;

    AdapterItemListener(DailyMustSeeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int parentPosition, int position, int clickType) {
        if (position == 4105) {
            fragment.openDetialPicView(parentPosition, clickType);
        }
    }
}
