/*
 * Posts a delete for one item to the fixed DELETE_WORK URL with its id and a type of "6" when
 * isPic is true and "7" otherwise. send stores the given handler first and then posts in callback
 * mode, so the result arrives later through PayAttentionRequest's handling.
 */
package com.xp.lormetec.ui.request;

import android.content.Context;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.HttpUrls;

import java.util.HashMap;
import java.util.Map;

public class DeleteWorkRequest extends PayAttentionRequest {
    @Override
    protected String getUrl() {
        return HttpUrls.DELETE_WORK;
    }

    public void send(Context mContext, String deleteDynamicId, boolean isPic, RequestHandler mRequestHandler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", deleteDynamicId);
        params.put("type", isPic ? "6" : "7");
        setRequestHandler(mRequestHandler);
        postJsonData(false,mContext, params);
    }
}
