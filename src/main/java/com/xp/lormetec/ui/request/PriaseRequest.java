/*
 * Likes a record by its id, reusing PayAttentionRequest's reply handling; recordId is protected so
 * that the video, visibility and comment requests build on it.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class PriaseRequest extends PayAttentionRequest {

	private static final String TAG = "PriaseRequest";

	protected long recordId;

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	@Override
	protected String getUrl() {
		DebugLog.log(TAG, DebugLog.isDebug() ? ("url = " + HttpUrls.getPriaseUrl(recordId)) : "");
		return HttpUrls.getPriaseUrl(recordId);
	}
}
