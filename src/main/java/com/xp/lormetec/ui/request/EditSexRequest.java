/*
 * Reuses PayAttentionRequest's response handling; the URL embeds the sex string, which is null
 * until setSex is called, and is logged when debugging.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class EditSexRequest extends PayAttentionRequest {
	private static final String TAG = "EditBirthdayRequest";
	private String sex;
	@Override
	protected String getUrl() {
		DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getEditSexUrl(sex)) : "");
		return HttpUrls.getEditSexUrl(sex);
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}

}
