/*
 * Picture-search presenter that adds nothing to ISearchPresenter; of its four constructor
 * arguments, only the first path and the view reach the base.
 */
package com.xp.lormetec.ui.presenter.search;

import com.xp.lormetec.ui.callback.ISearchView;

public class PeituSearchPresenter extends ISearchPresenter {

    public PeituSearchPresenter(String localHostSearchWordFilePath,
                                String localHistorySearchWordFilePath, String hintUrl, ISearchView searchView) {
        super(localHostSearchWordFilePath, searchView);
    }
}
