/*
 * Reuses PayAttentionRequest's response handling with the fixed HttpUrls.ADD_EXPS endpoint.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class AddExpsRequest extends PayAttentionRequest {
    @Override
    protected String getUrl() {
        return HttpUrls.ADD_EXPS;
    }
}
