/*
 * Fetches first-level theme groups from a fixed url and turns each object in the data array into a
 * RecommendThemeExpression with id, name, total and its cover items. Groups with fewer than four
 * usable items are dropped. Replies are cached only when their code is 0. loadCachedResult lets a
 * caller parse the cached copy without any network call, and returns null when nothing usable is
 * stored.
 */
package com.xp.lormetec.http.nclient;

import android.content.Context;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.RecommendThemeExpression;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstClassRequestClient extends EtagRequestClient {

    public FirstClassRequestClient(Context context) {
    }

    private List<Object> parseFirstClasses(JSONArray jArray) throws JSONException {
        if (jArray == null) {
            // A missing data array gives null, which the base class passes on as a successful null
            // list.
            return null;
        }

        int size = jArray.length();

        List<Object> list = new ArrayList<Object>();

        for (int i = 0; i < size; i++) {
            JSONObject jobj = jArray.optJSONObject(i);
            if (jobj == null) {
                continue;
            }

            RecommendThemeExpression themeList = new RecommendThemeExpression();
            themeList.setRecommendId(jobj.optInt("id"));
            themeList.setName(jobj.optString("name"));
            themeList.setTotal(jobj.optInt("total"));
            // Every group is marked as having more items, whatever the reply says.
            themeList.setHasMore(1);

            JSONArray jItemArray = jobj.optJSONArray("items");
            // A group with no items array is skipped entirely.
            if (jItemArray != null) {
                int jItemAryLen = jItemArray.length();
                List<RecommendThemeExpression.RecommendThemeItem> itemList = new ArrayList<RecommendThemeExpression.RecommendThemeItem>();
                for (int j = 0; j < jItemAryLen; j++) {
                    JSONObject jItemObj = jItemArray.optJSONObject(j);
                    if (jItemObj != null) {
                        RecommendThemeExpression.RecommendThemeItem item = new RecommendThemeExpression.RecommendThemeItem();
                        item.setId(jItemObj.optInt("id"));
                        item.setCoverImage(jItemObj.optString("coverImage"));
                        item.setName(jItemObj.optString("name"));
                        itemList.add(item);
                    }
                }
                DebugLog.print("GetFirstClassJsonDataClient", DebugLog.isEnabled() ? "SIZE = " + itemList.size() : "");

                // A group needs at least four item objects to be kept: three items drop the whole
                // group, and entries in items that are not objects do not count.
                if (itemList.size() >= 4) {
                    themeList.setItemList(itemList);
                    list.add(themeList);
                }
            }
        }

        return list;
    }

    @Override
    protected List<Object> parseResult(JSONObject jsonObject) throws JSONException {
        List<Object> res = new ArrayList<>();
        if (jsonObject != null) {
            res = parseFirstClasses(jsonObject.optJSONArray("data"));
        }
        return res;
    }

    @Override
    protected void saveToCache(Context context, String response) {
        // Checks the code again, so only replies with code 0 reach the base cache; text that is
        // not JSON is not cached either.
        try {
            JSONObject jobject = new JSONObject(response);
            if (jobject != null && jobject.opt("code") != null && jobject.optInt("code") == 0) {
                super.saveToCache(context, response);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads the cached reply for the fixed url key and runs parseResult on it, leaving result,
     * resultCode and the handler untouched. Returns null when the cache is empty, the text is not
     * JSON, or its code is not 0.
     */
    public List<Object> loadCachedResult(Context context) {
        String ret = loadFromCache(context);
        if (!StringUtils.isEmpty(ret)) {
            try {
                JSONObject jobject = new JSONObject(ret);
                if (jobject != null && jobject.opt("code") != null && jobject.optInt("code") == 0) {
                    return parseResult(jobject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected String getUrl() {
        return HttpUrls.FIRST_CLASS_URL;
    }
}
