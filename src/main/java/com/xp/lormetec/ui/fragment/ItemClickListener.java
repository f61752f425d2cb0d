package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.view.adapter.abs.AdapterCallback;

/**
 * A work's picture (4105) opens the viewer; the rest of its row (4098) opens its author's page.
 */
class ItemClickListener implements AdapterCallback {
    private final WorksWallFragment fragment;

    ItemClickListener(WorksWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int parentPosition, int position, int clickType) {
        if (position == 4105) {
            fragment.openDetialPicView(parentPosition);
        } else if (position == 4098) {
            fragment.openSquarePersonInfoActivity(parentPosition);
        }
    }
}
