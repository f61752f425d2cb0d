package com.xp.lormetec.ui;

/**
 * A main screen made of tabs, which pages opened from a tab can ask for the tab they belong to.
 */
public interface MainPager {
    /** The home tab with the hot list (fragment state 1 of the main screen). */
    int HOT_LIST_TAB = 1;

    /**
     * @return the tab shown now
     */
    int getCurrentOption();
}
