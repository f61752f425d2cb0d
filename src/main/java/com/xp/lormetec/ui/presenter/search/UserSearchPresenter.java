/*
 * Search presenter for users that passes only the search source and view to ISearchPresenter.
 */
package com.xp.lormetec.ui.presenter.search;

import com.xp.lormetec.ui.callback.ISearchView;

public class UserSearchPresenter extends ISearchPresenter {

	public UserSearchPresenter(String searchFrom, String keyWord,
			String originFrom, ISearchView view) {
		super(searchFrom, view);
	}
	
}
