/*
 * Reuses PriaseRequest's response handling, passing the inherited recordId to getDeleteRecordUrl
 * and logging the resulting URL when debugging is enabled.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class DeleteRecordRequest extends PriaseRequest {
    private static final String TAG = "DeleteRecordRequest";
    @Override
    protected String getUrl() {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getDeleteRecordUrl(recordId)) : "");

        return HttpUrls.getDeleteRecordUrl(recordId);
    }

}
