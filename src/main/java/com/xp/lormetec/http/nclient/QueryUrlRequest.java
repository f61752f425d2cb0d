package com.xp.lormetec.http.nclient;

import com.alibaba.fastjson.JSON;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.SecondCategoryRecommendClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The packages of a theme, asked with the given query values (such as subjectId), as the theme's
 * list (UrlConfigClient, page type 321) reads them: the handler gets a list of
 * BiaoqingSecondCategory.
 */
public class QueryUrlRequest extends AbsRequestClient {

    public QueryUrlRequest(Map<String, String> values) {
        setUrl(HttpUrls.THEME_URL);
        setParams(values);
    }

    @Override
    protected String getCacheKey() {
        return getUrl() + getParams();
    }

    @Override
    protected List<Object> parseResult(JSONObject jobject) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        if (jobject.optJSONArray("data") != null) {
            list.addAll(new SecondCategoryRecommendClient().parseItems(
                    JSON.parseArray(jobject.optJSONArray("data").toString())));
        }
        return list;
    }
}
