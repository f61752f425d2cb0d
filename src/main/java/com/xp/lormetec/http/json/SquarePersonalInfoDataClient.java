/*
 * Reuses the square feed parsing but requests one user's entries from userId and the inherited
 * lastId cursor.
 */
package com.xp.lormetec.http.json;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class SquarePersonalInfoDataClient extends SquareInfoDataClient {
	/**
	 * A field of its own, separate from the parent's private userId, so only this URL uses it.
	 */
	protected String userId;

	@Override
	protected String getRequestUrl() {
		DebugLog.print("SquarePersonalInfoJsonDataClient", DebugLog.isEnabled() ? "url = "
				+ HttpUrls.getSquarePersonalUrl(userId, lastId) : "");
		return HttpUrls.getSquarePersonalUrl(userId, lastId);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
