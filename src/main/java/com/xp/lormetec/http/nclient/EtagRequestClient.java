/*
 * Keeps an etag number, read at construction from this client's cached reply, and adds it as an
 * "etag" entry to any non-null map passed to setParams. If there is no cached reply, the text is
 * not JSON or it lacks the field, the value stays -1.
 */
package com.xp.lormetec.http.nclient;

import android.content.Context;
import android.text.TextUtils;

import com.xp.lormetec.MakePicConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要etag的请求client
 */
public class EtagRequestClient extends AbsRequestClient {

    protected int etag = -1;

    public EtagRequestClient() {
        loadEtag(MakePicConfig.getConfig().getApp());
    }

    @Override
    public void setParams(Map<String, String> params) {
        super.setParams(params);
        if (params != null) {
            params.put("etag", "" + etag);
        }
    }

    protected void loadEtag(Context context) {
        String ret = loadFromCache(context);

        if (!TextUtils.isEmpty(ret)) {
            try {
                JSONObject json = new JSONObject(ret);
                etag = json.optInt("etag", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
