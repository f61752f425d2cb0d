/*
 * Search host contract: a keyword search with an int source, plus history, hint and scroll hooks.
 */
package com.xp.lormetec.ui.callback;

public interface ISearchBase {
    public void goSearch(String keyword,int from);

    public void addHistorySearchWord(String keyword);

    public void setHint(String hintWord,boolean goon);

    public void onScroll();
}
