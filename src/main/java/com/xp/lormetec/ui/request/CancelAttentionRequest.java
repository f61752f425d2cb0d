/*
 * Reuses PayAttentionRequest's response handling, targeting the URL getCancelAttentionUrl builds
 * from the inherited userId, and logs it when debugging is enabled.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class CancelAttentionRequest extends PayAttentionRequest {
	private static final String TAG = "CancelAttentionRequest";
	@Override
	protected String getUrl() {
		DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getCancelAttentionUrl(userId)) : "");
		return HttpUrls.getCancelAttentionUrl(userId);
	}

}
