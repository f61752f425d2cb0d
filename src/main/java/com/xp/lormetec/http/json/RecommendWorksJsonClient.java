/*
 * Fetches recommended works for a category and sub id and keeps them as one list under group key
 * 1. parseResponse unwraps the reply: it records success and the hasmore flag and hands on the
 * data array. handleData turns each element into a PicInfo through PicInfoJsonClient.parsePicInfo.
 * The raw array can be written to a fixed cache key and read back, but reading happens only after
 * setReadCache(true).
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class RecommendWorksJsonClient extends BaseJsonDataClient<Object> {
    private int categoryId;
    private int subId;
    private boolean readCache;

    private final String hasMoreKey = "hasmore";
    /**
     * Starts at 1, so isHasMore is true before any response has been parsed.
     */
    private int hasMore = 1;
    private int resultCode = -1;

    public RecommendWorksJsonClient() {
        super();
    }

    @Override
    public JSONArray parseResponse(String response) {
        // Reset on each call. A body that parses to null leaves it at -1, while a non-zero or
        // missing code or a JSONException sets it to 1; only code 0 counts as success.
        resultCode = -1;
        String result = decodeBody(response);
        DebugLog.d("GetRecommendWorksJsonDataClient",
                DebugLog.isDebug() ? "result=" + result : "");
        JSONArray jArray = null;
        try {
            JSONObject jobj = JSON.parseObject(result);
            if (jobj != null) {
                Integer in = null;
                in = AppUtils.getIntJSONObject(jobj, "code");
                if (in != null && in == 0) {
                    resultCode = in;
                    // getIntValue gives 0 for a missing hasmore, so an absent flag means no more
                    // pages.
                    hasMore = jobj.getIntValue(hasMoreKey);
                    jArray = AppUtils.getUtilsJSONArray(jobj, "data");

                } else {
                    resultCode = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            resultCode = 1;
        }
        return jArray;
    }

    public boolean isHasMore() {
        return hasMore == 1;
    }

    @Override
    protected boolean handleData(JSONArray jArray) {
        boolean ret = true;
        DebugLog.i("GetRecommendWorksJsonDataClient",
                DebugLog.isDebug() ? "jArray=" + jArray : "");
        // A null array leaves the current groups untouched. Otherwise every old group is dropped
        // and only key 1 is filled.
        if (jArray == null) {
            ret = false;
        } else {
            groupedLists.clear();
            List<Object> list = parsePicList(jArray);
            groupedLists.put(1, list);
        }

        return ret;
    }

    @Override
    protected String getRequestUrl() {
        return HttpUrls.getRecommendWorksUrl(categoryId, subId);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    protected void saveToCache(JSONArray jArray) {
        // The whole array is stored as JSON text under one key, so each save replaces the previous
        // recommendations whatever the category or sub id.
        CacheManager.getInstance(context).putString(HttpUrls.CACHE_KEY_RECOMMEND_WORKS, jArray.toString());
    }

    public void setReadCache(boolean isReadCache) {
        DebugLog.d("GetRecommendWorksJsonDataClient",
                DebugLog.isDebug() ? "setReadCache：isReadCache=" + isReadCache : "");
        this.readCache = isReadCache;
    }

    @Override
    protected void loadFromCache() {
        DebugLog.d("GetRecommendWorksJsonDataClient",
                DebugLog.isDebug() ? "initPicFromeLocal：isReadCache=" + readCache : "");
        // If the stored text can't be parsed, jArray stays null and handleData returns false, so
        // the groups stay as they were.
        if (readCache) {
            JSONArray jArray = null;
            String catchStr = CacheManager.getInstance(context).getString(HttpUrls.CACHE_KEY_RECOMMEND_WORKS);
            try {
                jArray = JSON.parseArray(catchStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handleData(jArray);
        }
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    /**
     * Returns null for a null array. Otherwise it returns a list with no null entries, which may
     * be shorter than the array.
     */
    protected List<Object> parsePicList(JSONArray jArray) {

        List<Object> list = null;
        if (jArray != null) {
            int len = jArray.size();
            list = new ArrayList<Object>(len);
            JSONObject jobj = null;
            for (int p = 0; p < len; p++) {
                jobj = AppUtils.getJArrayJObject(jArray, p);
                if (jobj == null)
                    continue;

                PicInfo info = PicInfoJsonClient.parsePicInfo(jobj);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    
    public boolean isSuccess(){
        return resultCode == 0;
    }
}
