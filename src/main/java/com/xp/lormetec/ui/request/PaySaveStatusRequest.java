/*
 * Saves a post identified by sId; call setSId before the URL is built, since an unset id is 0.
 * Reply handling is inherited.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class PaySaveStatusRequest extends PayAttentionRequest {
	private static final String TAG = "PaySaveStatusRequest";
	protected long sId;

	public void setSId(long sId) {
		this.sId = sId;
	}

	@Override
	protected String getUrl() {
		return HttpUrls.getSaveStatusUrl(sId);
	}

}
