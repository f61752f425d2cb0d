/*
 * Interprets the JSON reply from the fixed CREATE_SELF_EXP_PACKAGE endpoint. Code 0 with a data
 * object holding an integer id calls onHandlerSucc(id, name). Every other outcome goes to
 * onHandlerFail, carrying -1 for unparseable JSON, a missing code or missing data or id, and
 * carrying the server's code otherwise.
 */
package com.xp.lormetec.ui.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.utils.AppUtils;

public class CreateSelfExpPackageRequest extends AbsRequestClient {
    private static final String CODE = "code";
    private static final String DATA = "data";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String INFO = "info";

    @Override
    protected String getUrl() {
        return HttpUrls.CREATE_SELF_EXP_PACKAGE;
    }

    @Override
    protected void onFail(Object... params) {
        if (mRequestHandler != null) {
            mRequestHandler.onHandlerFail(params);
        }
    }

    @Override
    protected void onSucess(String response) {
        // A parse error is swallowed and leaves json null, which is then reported as onFail(-1).
        JSONObject json = null;
        try {
            json = JSON.parseObject(response);
        } catch (JSONException e) {}
        if (json != null) {
            Integer code = AppUtils.getIntJSONObject(json, CODE);
            if (code != null) {
                // Example: {"code":0,"data":{"id":5,"name":"x"}} reaches onHandlerSucc(5, "x"); a
                // missing name is passed as null, but a missing id fails.
                if (code == 0) {
                    // With no handler set, a code 0 reply is dropped without any callback.
                    if (mRequestHandler != null) {
                        JSONObject jsondata = AppUtils.getUtilsJSONObject(json, DATA);
                        if (jsondata != null) {
                            Integer id = AppUtils.getIntJSONObject(jsondata, ID);
                            String name = jsondata.getString(NAME);
                            if (id != null) {
                                mRequestHandler.onHandlerSucc(id, name);
                            } else {
                                onFail(-1);
                            }
                        } else {
                            onFail(-1);
                        }
                    }
                } else {
                    // Code 2 also shows the reply's info text as a toast when it is non-empty,
                    // then fails like any other nonzero code, e.g. {"code":2,"info":"msg"} gives a
                    // toast and then onFail(2).
                    if (code == 2) {
                        String info = json.getString(INFO);
                        if (!TextUtils.isEmpty(info)) {
                            AppUtils.showToast(info);
                        }
                    }
                    onFail(code);
                }
            } else {
                onFail(-1);
            }
        } else {
            onFail(-1);
        }
    }

}
