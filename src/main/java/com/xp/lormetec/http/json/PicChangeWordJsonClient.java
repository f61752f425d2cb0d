/*
 * Fetches a picture-change-word result from a URL built from the category id, keyword and hot flag
 * set beforehand. parseResponse reads the body itself instead of passing a list on to handleData.
 * A reply with code 0 has its data object turned into one PicChangeWordGroup, which holds a
 * template, the works parsed through PicInfoJsonClient.parsePicInfo and the original index.
 * Callers read the outcome through isSuccess, getResult and getTotal, and caching is empty in both
 * directions.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicChangeWordGroup;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门针对识图改字用的jsonclient，handleData方法与基类不一致
 */
public class PicChangeWordJsonClient extends BaseJsonDataClient {
    private int categoryId;
    private String keyword;
    private PicChangeWordGroup result;
    private boolean includeHot = false;
    private int resultCode = -1;
    private int total = -1;

    /**
     * Always false: the list path is not used here, because parseResponse keeps its parsed group
     * in the result field.
     */
    @Override
    protected boolean handleData(JSONArray jArray) {
        return false;
    }

    /**
     * Each field is copied only when present, so absent keys leave the template defaults. Any
     * exception while reading makes the whole template null rather than half filled, and a null
     * object also gives null.
     */
    public static PicChangeWordTemplate parseTemplate(JSONObject jobj) {
        if (jobj != null) {
            PicChangeWordTemplate template = null;
            try {
                template = new PicChangeWordTemplate();
                if (AppUtils.getIntJSONObject(jobj, "id") != null)
                    template.setId(AppUtils.getIntJSONObject(jobj, "id"));
                if (AppUtils.getStringJSONObject(jobj, "url") != null)
                    template.setUrl(AppUtils.getStringJSONObject(jobj, "url"));
                if (AppUtils.getIntJSONObject(jobj, "width") != null)
                    template.setWidth(AppUtils.getIntJSONObject(jobj, "width"));
                if (AppUtils.getIntJSONObject(jobj, "height") != null)
                    template.setHeight(AppUtils.getIntJSONObject(jobj, "height"));
            } catch (Exception e) {
                template = null;
            }
            return template;
        }
        return null;
    }

    /**
     * Returns null only for a null data object. Otherwise the group always exists, with a null
     * template if none was parsed, an empty pics list if works is missing, and index -1 when
     * originalIndex is absent.
     */
    private static PicChangeWordGroup parseChangeWordWorks(JSONObject jobj) {
        PicChangeWordGroup info = null;
        if (jobj != null) {
            info = new PicChangeWordGroup();
            JSONArray jworks = AppUtils.getUtilsJSONArray(jobj, "works");
            PicChangeWordTemplate template = parseTemplate(AppUtils
                    .getUtilsJSONObject(jobj, "template"));
            info.setTemplate(template);
            info.setPics(PicChangeWordJsonClient.parseWorkList(jworks));
            Integer in = AppUtils.getIntJSONObject(jobj, "originalIndex");
            info.setIndex(in != null ? in : -1);
        }
        return info;
    }

    /**
     * Never returns null: a missing or empty array gives an empty list, and null elements are
     * skipped, so the list can be shorter than the array.
     */
    public static List<PicInfo> parseWorkList(JSONArray jlist) {
        List<PicInfo> list = new ArrayList<PicInfo>();
        if (jlist != null && jlist.size() > 0) {
            PicInfo info = null;
            int len = jlist.size();
            JSONObject jobj = null;
            for (int p = 0; p < len; p++) {
                jobj = jlist.getJSONObject(p);
                if (jobj == null)
                    continue;
                info = PicInfoJsonClient.parsePicInfo(jobj);
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public JSONArray parseResponse(String response) {
        // Reset first so a failed call leaves isSuccess false. A JSONException leaves it at -1,
        // while a non-zero or missing code, or a body that parses to null, sets it to 1.
        resultCode = -1;
        String result = decodeBody(response);
        try {
            JSONObject jobj = JSON.parseObject(result);
            if (jobj != null) {
                Integer in = AppUtils.getIntJSONObject(jobj, "code");
                // total is read whatever the code is, and is -1 when absent.
                total = AppUtils.getIntJSONObject(jobj, "total") != null ? AppUtils
                        .getIntJSONObject(jobj, "total") : -1;
                if (in != null && in == 0) {
                    resultCode = in;
                    JSONObject jdata = AppUtils
                            .getUtilsJSONObject(jobj, "data");
                    // this.result is needed because the local string named result hides the field.
                    // When the code is not 0, the group from an earlier call stays in place.
                    this.result = parseChangeWordWorks(jdata);
                } else {
                    resultCode = 1;
                }
            } else {
                resultCode = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always null; the parsed group is read through getResult instead.
        return null;
    }

    public PicChangeWordGroup getResult() {
        return result;
    }

    @Override
    protected String getRequestUrl() {
        return HttpUrls.getPicChangeWordUrl(categoryId, keyword, includeHot);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }

    @Override
    protected void saveToCache(JSONArray jArray) {
    }

    public void setIncludeHot(boolean includeHot) {
        this.includeHot = includeHot;
    }

    @Override
    protected void loadFromCache() {
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getTotal() {
        return total;
    }
}
