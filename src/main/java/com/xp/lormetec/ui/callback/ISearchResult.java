/*
 * Single-method contract that starts a search from a keyword alone.
 */
package com.xp.lormetec.ui.callback;

public interface ISearchResult {
    public void goSearch(String keyword);
}
