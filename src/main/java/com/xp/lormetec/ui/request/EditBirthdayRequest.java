/*
 * Reuses PayAttentionRequest's response handling; the URL embeds the birthday string, which stays
 * null until setBirthday is called before sending.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class EditBirthdayRequest extends PayAttentionRequest {
	private static final String TAG = "EditBirthdayRequest";
	private String birthday;
	@Override
	protected String getUrl() {
		DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getEditBirthdayUrl(birthday)) : "");
		return HttpUrls.getEditBirthdayUrl(birthday);
	}
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
