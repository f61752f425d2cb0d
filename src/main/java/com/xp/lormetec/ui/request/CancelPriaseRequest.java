/*
 * PriaseRequest variant whose URL getCancelPraiseUrl builds from the inherited recordId.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class CancelPriaseRequest extends PriaseRequest {
	@Override
	protected String getUrl() {
		return HttpUrls.getCancelPraiseUrl(recordId);
	}

}
