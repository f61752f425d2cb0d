package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

/**
 * Reuses PayAttentionRequest's response handling; its URL comes from its own recordId field, which
 * starts at 0 until setRecordId is called, so call it before sending.
 */
public class DeleteVideoRequest extends PayAttentionRequest {
    private static final String TAG = "DeleteVideoRequest";
    protected long recordId;
    @Override
    protected String getUrl() {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getDeleteVideoUrl(recordId)) : "");
        return HttpUrls.getDeleteVideoUrl(recordId);
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
