/*
 * PriaseRequest variant whose URL combines the inherited recordId with a comment id, so setComment
 * must be called before sending.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class DeleteCommentRequest extends PriaseRequest {
    private static final String TAG = "DeleteCommentRequest";
    /**
     * Comment id passed to getDeleteCommentUrl; it stays null until setComment is called.
     */
    protected String cid;

    @Override
    protected String getUrl() {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getDeleteCommentUrl(recordId, cid)) : "");
        return HttpUrls.getDeleteCommentUrl(recordId, cid);
    }

    public void setComment(String cid) {
        this.cid = cid;
    }
}
