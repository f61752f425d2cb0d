/*
 * Search-box presenter that reuses PeituSearchPresenter but takes the hint text, and whether the
 * hint can be searched, from its own SearchHotWordData. It returns null and false when that object
 * is absent.
 */
package com.xp.lormetec.ui.presenter.search;

import com.xp.lormetec.local.data.SearchHotWordData;
import com.xp.lormetec.ui.callback.ISearchView;

public class BiaoqingSearchPresenter extends PeituSearchPresenter {

	public BiaoqingSearchPresenter(String searchWord, String hintWordUrl,
			String hintWordsKey, ISearchView searchView) {
		super(searchWord, hintWordUrl, hintWordsKey, searchView);
		// Assigned after super(), replacing whatever the parent constructor left in this field.
		mSearchHotWordData = new SearchHotWordData(hintWordUrl, hintWordsKey);
	}
	
	@Override
	public String getHintSearch() {
		return mSearchHotWordData != null ? mSearchHotWordData.getHintText() : null;
	}
	
	@Override
	public boolean isHintCanSearch() {
		return mSearchHotWordData != null ? mSearchHotWordData.canSearch() : false;
	}
}
