/*
 * Publishes to the square endpoint with PayAttentionRequest's reply handling.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class PublishSquareRequest extends PayAttentionRequest {
	@Override
	protected String getUrl() {
		return HttpUrls.PUBLISH_SQUARE;
	}

}
