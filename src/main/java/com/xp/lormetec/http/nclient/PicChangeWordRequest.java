package com.xp.lormetec.http.nclient;

import com.alibaba.fastjson.JSON;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.PicChangeWordJsonClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The counts of a picture (praises, saves, downloads, adds, shares, then liked and saved by the
 * user) and its change-word template: the handler gets (List of Integer, PicChangeWordTemplate).
 */
public class PicChangeWordRequest extends AbsRequestClient {
    private String picUrl;
    private Object template;

    public PicChangeWordRequest() {
        setUrl(HttpUrls.PIC_COUNTS_URL);
    }

    /** The address of the picture asked about. */
    public void processResult(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", picUrl == null ? "" : picUrl);
        return params;
    }

    @Override
    protected String getCacheKey() {
        return getUrl() + "?url=" + picUrl;
    }

    @Override
    protected List<Object> parseResult(JSONObject jobject) throws JSONException {
        List<Object> counts = new ArrayList<Object>();
        JSONObject data = jobject.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("counts");
        for (int i = 0; array != null && i < array.length(); i++) {
            counts.add(array.optInt(i));
        }
        JSONObject jTemplate = data == null ? null : data.optJSONObject("template");
        template = jTemplate == null ? null : PicChangeWordJsonClient.parseTemplate(JSON.parseObject(jTemplate.toString()));
        return counts;
    }

    /** The base hands only the list on; the template goes with it as the second argument. */
    @Override
    public void handleResponse(String response) {
        final RequestHandler outer = handler;
        template = null;
        handler = outer == null ? null : new RequestHandler() {
            @Override
            public void onHandlerSucc(Object... result) {
                outer.onHandlerSucc(result[0], template);
            }

            @Override
            public void onHandlerFail(Object... error) {
                outer.onHandlerFail(error);
            }
        };
        try {
            super.handleResponse(response);
        } finally {
            handler = outer;
        }
    }
}
