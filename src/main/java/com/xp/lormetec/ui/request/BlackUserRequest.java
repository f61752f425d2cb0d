/*
 * Reuses PayAttentionRequest's response handling, targeting a URL built from the inherited userId,
 * and logs that URL when debug logging is enabled.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class BlackUserRequest extends PayAttentionRequest {
    private static final String TAG = "BlackUserRequest";
    @Override
    protected String getUrl() {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getBlackUserUrl(userId)) : "");
        return HttpUrls.getBlackUserUrl(userId);
    }
}
