/*
 * Posts caller-supplied parameters to the user-id verification endpoint directly through
 * HttpClient and feeds the reply into its own parsing. getJsonDataAsync checks connectivity first.
 * When a response arrives, it takes the first callback argument as the body, decodes it with
 * BaseJsonDataClient.decodeBody and passes it to onSucess, which sends code 0 to the handler and
 * other outcomes to onFail. Transport failures call onFail with an empty string.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.BaseJsonDataClient;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;

import java.util.Map;

public class VerifyUserIdRequest extends PayAttentionRequest {
    private static final String TAG = "VerifyUserIdRequest";

    @Override
    protected String getUrl() {
        return HttpUrls.VERIFY_USER_ID;
    }

    public void getJsonDataAsync(final Map<String, String> params) {
        // With no network connection nothing is sent and no callback fires, so the handler hears
        // nothing at all.
        if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            HttpClient.post(getUrl(), params, new RequestHandler() {

                @Override
                public void onHandlerSucc(Object... objects) {
                    String body = "";
                    // A missing or non-String first argument leaves the body as an empty string
                    // before decoding.
                    if (objects != null && objects.length > 0) {
                        if (objects[0] instanceof String) {
                            body = (String) objects[0];
                        }
                    }
                    body = BaseJsonDataClient.decodeBody(body);
                    VerifyUserIdRequest.this.onSucess(body);

                }

                @Override
                public void onHandlerFail(Object... objects) {
                    VerifyUserIdRequest.this.onFail("");

                }
            });
        }
    }

    @Override
    protected void onSucess(String result) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "result = " + result : "");
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(result);
        } catch (JSONException e) {
        }
        if (jsonObject != null) {
            Integer code = AppUtils.getIntJSONObject(jsonObject, "code");
            if (code != null) {
                if (code == 0) {
                    if (mRequestHandler != null) {
                        mRequestHandler.onHandlerSucc(jsonObject);
                    }
                } else {
                    // A nonzero code passes the code itself to onFail, while a missing code or
                    // unparseable body passes no arguments.
                    onFail(code);
                }
            } else {
                onFail();
            }
        } else {
            onFail();
        }
    }

}
