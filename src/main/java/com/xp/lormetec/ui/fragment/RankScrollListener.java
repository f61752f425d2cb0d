package com.xp.lormetec.ui.fragment;

/**
 * The list scroll listener of NewRankFragment: image loading pauses while the list is dragged.
 */
class RankScrollListener extends ScrollListener {

    RankScrollListener(NewRankFragment fragment) {
        super(fragment);
    }
}
