/*
 * PaySaveStatusRequest variant that keeps the parent's response handling and builds its URL from
 * the inherited sId through getCancelSaveStatusUrl.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class CancelSaveStatusRequest extends PaySaveStatusRequest {
	private static final String TAG = "CancelSaveStatusRequest";
	@Override
	protected String getUrl() {
		return HttpUrls.getCancelSaveStatusUrl(sId);
	}

}
