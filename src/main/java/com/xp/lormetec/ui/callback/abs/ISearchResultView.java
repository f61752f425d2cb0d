package com.xp.lormetec.ui.callback.abs;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ISearchResult;
import com.xp.lormetec.ui.fragment.BaseFragment;

/**
 * The search result list the search result presenters fill; SearchActivity also hands it the
 * word to search (ISearchResult).
 */
public interface ISearchResultView extends INonetworkHandler, IPullUpHandler, ISearchResult {

    BaseActivity getBaseActivity();

    BaseFragment getBaseFragment();

    void clickShenpeitu();
}
