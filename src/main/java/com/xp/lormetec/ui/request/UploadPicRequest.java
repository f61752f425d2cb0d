/*
 * Keeps PayAttentionRequest unchanged except for the target, the picture-upload URL.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class UploadPicRequest extends PayAttentionRequest {
	@Override
	protected String getUrl() {
		return HttpUrls.UPLOAD_PIC;
	}

}
