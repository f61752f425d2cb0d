package com.xp.lormetec.http.nclient;

import com.alibaba.fastjson.JSON;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.PicInfoJsonClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the works related to a keyword: the handler gets a list of PicInfo, and isHasMore
 * tells whether another page follows.
 */
public class WorksSearchRequest extends AbsRequestClient {
    private int type;
    private String keyword;
    private boolean withFilter;
    private int page;

    public WorksSearchRequest() {
        setUrl(HttpUrls.WORKS_SEARCH_URL);
    }

    public void setFilter(int type, String keyword, boolean withFilter) {
        this.type = type;
        this.keyword = keyword;
        this.withFilter = withFilter;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("word", keyword == null ? "" : keyword);
        params.put("filter", withFilter ? "1" : "0");
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    protected String getCacheKey() {
        return getUrl() + getParams();
    }

    @Override
    protected List<Object> parseResult(JSONObject jobject) throws JSONException {
        hasMore = jobject.optInt("hasmore") == 1;
        List<Object> list = new ArrayList<Object>();
        JSONArray data = jobject.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject jobj = data.optJSONObject(i);
            if (jobj != null) {
                list.add(PicInfoJsonClient.parsePicInfo(JSON.parseObject(jobj.toString())));
            }
        }
        return list;
    }
}
