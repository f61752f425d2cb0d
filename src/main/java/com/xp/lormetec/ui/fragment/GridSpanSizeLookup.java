package com.xp.lormetec.ui.fragment;

import android.support.v7.widget.GridLayoutManager;

/**
 * Pictures take one column; the placeholder rows after them take the whole width.
 */
class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final DailyMustSeeListFragment fragment;
    private final GridLayoutManager layoutManager;

    GridSpanSizeLookup(DailyMustSeeListFragment fragment, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (fragment.getAdapter() != null && position < fragment.getAdapter().getItemCount()) {
            return 1;
        }
        return layoutManager.getSpanCount();
    }
}
