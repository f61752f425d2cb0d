/*
 * Removes an expression package, with the URL from HttpUrls and reply handling from
 * PayAttentionRequest.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class RemoveExpPackageRequest extends PayAttentionRequest {

	@Override
	protected String getUrl() {
		return HttpUrls.getRemoveExpPackageUrl();
	}

}
