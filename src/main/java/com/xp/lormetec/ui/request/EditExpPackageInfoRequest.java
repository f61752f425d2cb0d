package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

/**
 * Reuses PayAttentionRequest's response handling with the fixed HttpUrls.EDIT_EXP_PACKAGE_INFO
 * endpoint.
 */
public class EditExpPackageInfoRequest extends PayAttentionRequest {

    @Override
    protected String getUrl() {
        return HttpUrls.EDIT_EXP_PACKAGE_INFO;
    }

}
