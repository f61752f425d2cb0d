/*
 * Reuses PriaseRequest's response handling, passing the inherited recordId to getCheckNewFansUrl
 * and logging the resulting URL when debugging is enabled.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class CheckNewFansRequest extends PriaseRequest {
    private static final String TAG = "CheckNewFansRequest";

    @Override
    protected String getUrl() {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getCheckNewFansUrl(recordId)) : "");
        return HttpUrls.getCheckNewFansUrl(recordId);
    }
}
