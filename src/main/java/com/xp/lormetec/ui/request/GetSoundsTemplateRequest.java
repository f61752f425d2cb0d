/*
 * Loads one sounds template, addressed either by a URL string or by a numeric id, and hands the
 * parsed SoundsExpTemplates object to the handler. Two private helpers forward success and failure
 * arguments to mRequestHandler when it is set. onSucess and onFail route their outcomes through
 * these helpers.
 */
package com.xp.lormetec.ui.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.GetSoundsExpTemplatesClient;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

public class GetSoundsTemplateRequest extends AbsRequestClient {
    private final String TAG = "GetSoundsTemplateRequest";
    private int id;
    private String url;
    private static final String INFO = "info";

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String value) {
        url = value;
    }

    /**
     * Null-checks the handler so the code below can report without checking it; the arguments are
     * forwarded as given.
     */
    private void onHandlerFail(Object... params) {
        if (mRequestHandler != null) {
            mRequestHandler.onHandlerFail(params);
        }
    }

    private void onHandlerSucc(Object... params) {
        if (mRequestHandler != null) {
            mRequestHandler.onHandlerSucc(params);
        }
    }

    @Override
    protected String getUrl() {
        // A non-empty url takes priority. With url null or empty, the id is used, and it is 0
        // until setId is called.
        return TextUtils.isEmpty(url) ? HttpUrls.getSoundsTemplateUrlById(id) : HttpUrls
                .getSoundsTemplateUrl(url);
    }

    @Override
    protected void onFail(Object... obj) {
        onHandlerFail();

    }

    @Override
    protected void onSucess(String result) {
        DebugLog.info(TAG, DebugLog.isDebug() ? "onSucess:result=" + result : "");
        JSONObject dataObj;
        SoundsExpTemplates data = null;
        int code = -1;
        // The paths below lead to one handler call. Code 0 gives success with the template, or
        // failure if data is missing or does not parse; code 2 is handled below; a null result, an
        // unparsable reply or any other code falls through to the failure after the try block.
        if (result != null) {
            try {
                JSONObject rootObj = JSON.parseObject(result);
                if (rootObj != null) {
                    Integer intCode = AppUtils.getIntJSONObject(rootObj, "code");
                    if (intCode != null)
                        code = intCode;
                    if (code == 0) {
                        if ((dataObj = AppUtils.getUtilsJSONObject(rootObj, "data")) != null) {
                            data = GetSoundsExpTemplatesClient
                                    .parseTemplate(dataObj);
                        }
                        if (data != null) {
                            onHandlerSucc(data);
                        } else {
                            onHandlerFail();
                        }
                        // Returning here keeps the final onHandlerFail from firing as well after a
                        // success.
                        return;
                    } else if (code == 2) {
                        // code 2 carries a message for the user in "info"
                        onHandlerFail(rootObj.getString(INFO));
                        return;
                    }
                }
            } catch (JSONException e) {
            }
        }
        onHandlerFail();
    }

}
