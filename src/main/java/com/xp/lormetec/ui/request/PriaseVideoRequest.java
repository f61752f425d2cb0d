/*
 * Likes a video, passing the inherited recordId narrowed to int into the URL; reply handling is
 * inherited.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class PriaseVideoRequest extends PriaseRequest {
	private static final String TAG = "PriaseVideoRequest";

	@Override
	protected String getUrl() {
		return HttpUrls.getPriaseVideoUrl((int)recordId);
	}
}
