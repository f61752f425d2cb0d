/*
 * Sets a video's visibility. The URL carries the inherited recordId narrowed to int and the
 * isPublic flag, which defaults to false, so setPublic(true) is needed to make a video public.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class PublicVideoRequest extends PriaseRequest {
	private static final String TAG = "PriaseVideoRequest";

	private boolean isPublic;
	
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	
	@Override
	protected String getUrl() {
		DebugLog.log(TAG, DebugLog.isDebug() ? ("url = " + HttpUrls.getPublicVideoUrl((int)recordId, isPublic)) : "");
		return HttpUrls.getPublicVideoUrl((int)recordId, isPublic);
	}
}
