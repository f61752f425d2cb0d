/*
 * Posts to the upload-file MD5 endpoint, reusing PayAttentionRequest's reply handling and code
 * tracking.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class NeedUploadFileMd5sRequest extends PayAttentionRequest {
    @Override
    protected String getUrl() {
        return HttpUrls.NEED_UPLOAD_FILE_MD5S;
    }
}
