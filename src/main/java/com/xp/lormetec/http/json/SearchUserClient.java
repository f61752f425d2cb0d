/*
 * Runs a user search with the fans client's parsing, building the URL from search type and keyword
 * instead; isRequestSuccess gives the same result as isSuccess.
 */
package com.xp.lormetec.http.json;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class SearchUserClient extends PersonalFansClient{
	private int searchType;
	private String keyword;
	@Override
	protected String getRequestUrl() {
		DebugLog.debug("SearchUserJsonDataClient", DebugLog.isDebug() ? "url = " + HttpUrls.getSearchUserUrl(searchType, keyword) : "");
		return HttpUrls.getSearchUserUrl(searchType, keyword);
	}
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	

	public boolean isRequestSuccess() {
		return isSuccess();
	}
}
