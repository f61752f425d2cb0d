/*
 * Hot words arrive as a List<Object>, history words as a typed List<SearchWordInfo>.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.presenter.search.SearchWordInfo;

import java.util.List;

public interface ISearchView {
    void onHotSearchWordReceived(List<Object> hotSearchWordsList);

    void onHistorySearchWordAdded(List<SearchWordInfo> historySearchWordsList);
}
