/*
 * Requests detail data for one resource by id through SquareInfoDataClient's loading, with both
 * cache hooks left empty, so these results are never stored or read back.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.xp.lormetec.http.HttpUrls;

public class ResourceDetailClient extends SquareInfoDataClient {
	private long resourceId;

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	protected String getRequestUrl() {
		// lastId is inherited from the parent. resourceId stays 0 until setResourceId is called.
		return HttpUrls.getResourceDetailUrl(this.resourceId, this.lastId);
	}

	@Override
	protected void saveToCache(JSONArray datasArray) {
		// leave empty
	}

	@Override
	protected void loadFromCache() {
		// leave empty
	}

}
