package com.xp.lormetec.ui.fragment;

/**
 * The list scroll listener of DailyMustSeeListFragment: image loading pauses while the list is dragged.
 */
class DailyScrollListener extends ScrollListener {

    DailyScrollListener(DailyMustSeeListFragment fragment) {
        super(fragment);
    }
}
