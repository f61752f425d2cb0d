/*
 * PriaseRequest variant that narrows the inherited recordId to int before getCancelPraiseVideoUrl
 * builds the URL.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class CancelPriaseVideoRequest extends PriaseRequest {
	private static final String TAG = "PriaseVideoRequest";
	@Override
	protected String getUrl() {
		return HttpUrls.getCancelPraiseVideoUrl((int) recordId);
	}
}
