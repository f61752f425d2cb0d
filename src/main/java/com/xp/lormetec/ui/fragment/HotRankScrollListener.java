package com.xp.lormetec.ui.fragment;

/**
 * The list scroll listener of HotRankFragment: image loading pauses while the list is dragged.
 */
class HotRankScrollListener extends ScrollListener {

    HotRankScrollListener(HotRankFragment fragment) {
        super(fragment);
    }
}
