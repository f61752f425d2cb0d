/*
 * Takes a keyword, and separately a List<Object> of added words.
 */
package com.xp.lormetec.ui.callback;

import java.util.List;

public interface ISearchRetrive {
    public void onSearchRetrive(String keyword);

    public void onSearchRetriveWordAdded(List<Object> searchRetriveWordInfoList);
}
