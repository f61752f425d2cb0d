/*
 * Fetches from getAddressStatusUrl and replaces PayAttentionRequest's reply handling. Code 0 hands
 * the data object to onHandlerSucc. A nonzero code calls onFail with the reply's info text.
 * Unparseable JSON or a missing code calls onFail with no arguments.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

public class GetAddressStatusRequest extends PayAttentionRequest {
    private final String TAG = "GetAddressStatusRequest";
    private static final String CODE = "code";

    private static final String DATA = "data";
    private static final String INFO = "info";


    @Override
    protected String getUrl() {
        return HttpUrls.getAddressStatusUrl();
    }

    @Override
    protected void onSucess(String param) {
        DebugLog.logInfo(TAG, DebugLog.isEnabled() ? "result=" + param : "");
        JSONObject json = null;
        try {
            json = JSON.parseObject(param);
        } catch (JSONException e) {
        }
        if (json != null) {
            Integer code = AppUtils.getIntJSONObject(json, CODE);
            if (code != null) {
                // The code is recorded through the inherited setCode before branching, so it is
                // stored for both successes and failures.
                setCode(code);
            }
            if (code != null) {
                if (code == 0) {
                    if (mRequestHandler != null) {
                        // The data object is passed as is, and may be null when the reply has no
                        // data entry.
                        JSONObject data = json.getJSONObject(DATA);
                        mRequestHandler.onHandlerSucc(data);
                    }
                } else {
                    // Example: {"code":3,"info":"msg"} calls onFail("msg"), and a reply without
                    // info calls onFail(null).
                    onFail(json.getString(INFO));
                }
            } else {
                onFail();
            }
        } else {
            onFail();
        }

    }
}
