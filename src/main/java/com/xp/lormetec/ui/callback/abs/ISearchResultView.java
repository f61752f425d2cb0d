package com.xp.lormetec.ui.callback.abs;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.BaseFragment;

/**
 * The search result list the search result presenters fill.
 */
public interface ISearchResultView extends INonetworkHandler, IPullUpHandler {

    BaseActivity getBaseActivity();

    BaseFragment getBaseFragment();

    void clickShenpeitu();
}
