/*
 * Reuses PayAttentionRequest's response handling; the URL embeds the name, which is null until
 * setName is called, and is logged when debugging.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class EditNameRequest extends PayAttentionRequest {
	private static final String TAG = "EditNameRequest";
	private String name;
	@Override
	protected String getUrl() {
		DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getEditNameUrl(name)) : "");
		return HttpUrls.getEditNameUrl(name);
	}
	
	public void setName(String name) {
		this.name = name;
	}

}
