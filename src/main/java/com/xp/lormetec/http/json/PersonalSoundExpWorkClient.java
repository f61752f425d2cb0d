/*
 * Pages through sound expression works filtered by type, keyword and sort order, converting each
 * entry with PicInfoJsonClient.parsePicInfo. setQuery sets all five request parameters before a
 * request is built from them. parseResponse records the result code, the hasmore flag and the
 * total count, then returns the "data" array. handleData stores the parsed list under key 1. Cache
 * saving and collection initialisation are overridden to do nothing.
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

import java.util.ArrayList;
import java.util.List;

public class PersonalSoundExpWorkClient extends BaseJsonDataClient<PicInfo> {

    /**
     * log tag
     */
    private final String clientTag = "GetPersonalSoundExpWorkClient";

    /**
     * 是否还有更多的数据
     */
    private boolean hasMore = false;

    /**
     * -1 before or after an unparseable response, 0 on success, 1 for a bad code or empty object.
     */
    private int resultCode = -1;

    private int type;
    private String keyword;
    private int sortType;
    //请求的页码
    private int page;
    //每页数据量
    private int pageSize;
    //以type为条件的总数量
    private int totalCount;

    @Override
    public JSONArray parseResponse(String result) {
        resultCode = -1;
        String decodeResult = decodeBody(result);
        JSONArray packs = null;
        try {
            JSONObject obj = JSON.parseObject(decodeResult);
            if (obj != null) {
                Integer code = AppUtils.getIntJSONObject(obj, "code");

                if (code != null && code == 0) {
                    resultCode = code;
                    Integer hasmore = AppUtils.getIntJSONObject(obj, "hasmore");
                    // Only the value 1 means more pages follow.
                    if (hasmore != null && hasmore == 1) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    Integer total = AppUtils.getIntJSONObject(obj, "total");
                    if (total != null) {
                        totalCount = total;
                    }
                    DebugLog.d(clientTag, DebugLog.isEnabled() ? "totalSize=" + totalCount : "");
                    packs = AppUtils.getUtilsJSONArray(obj, "data");
                    DebugLog.d(clientTag, DebugLog.isEnabled() ? "array=" + packs : "");
                } else {
                    resultCode = 1;
                }
            } else {
                resultCode = 1;
            }
        } catch (JSONException e) {
            // resultCode stays -1 here and hasMore keeps its earlier value.
            e.printStackTrace();
        }
        return packs;
    }

    @Override
    protected void saveToCache(JSONArray array) {
    }

    @Override
    protected void initCollections(JSONArray array, String code) {

    }

    /**
     * 获取是否还有更多数据
     */
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    protected boolean handleData(JSONArray packs) {
        if (packs == null) {
            return false;
        }
        // Runs only after the null check, so a failed response keeps the previous list.
        groupedLists.clear();
        List<PicInfo> items = parseWorkList(packs);

        groupedLists.put(1, items);
        return true;
    }

    private List<PicInfo> parseWorkList(JSONArray packs) {
        if (packs == null) {
            return null;
        }
        List<PicInfo> items;
        int len = packs.size();
        items = new ArrayList<PicInfo>(len);
        for (int i = 0; i < len; i++) {
            JSONObject j = AppUtils.getJArrayJObject(packs, i);
            // Non-object entries are skipped, so the list may be shorter than the array.
            if (j != null) {
                PicInfo info = PicInfoJsonClient.parsePicInfo(j);
                items.add(info);
            }
        }
        return items;
    }

    @Override
    protected String getRequestUrl() {
        DebugLog.d(clientTag, DebugLog.isEnabled() ? "getUrl=" + HttpUrls.getPersonalSoundExpWorkUrl(type, keyword, sortType, page, pageSize) : "");
        return HttpUrls.getPersonalSoundExpWorkUrl(type, keyword, sortType, page, pageSize);
    }

    /**
     * Argument order differs from the order used in the URL: page and sortType come first here,
     * but type and keyword lead in the URL call.
     */
    public void setQuery(int page, int sortType, String keyword, int type, int pageSize) {
        this.type = type;
        this.sortType = sortType;
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getTotal() {
        return totalCount;
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }
}
