/*
 * Fetches the finest-grained sub sort tags for one sub sort key and turns each array entry into a
 * TagItem holding id, name and cover icon. parseResponse checks the code and returns the "data"
 * array. handleData replaces group 1 with the parsed list. The page field does not reach the
 * request URL, which depends only on subSortKey. It only decides whether the base cache load runs.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最细粒度的sub_sort json数据
 *
 */
public class LeastSubSortClient extends BaseJsonDataClient<TagItem> {
    /**
     * 日志tag
     */
    private final String clientTag = "GetLeastSubSortJsonDataClient";

    /**
     * code字段标识
     */
    private final String codeKey = "code";
    /**
     * id标识
     */
    private final String idKey = "id";
    /**
     * name标识
     */
    private final String nameKey = "name";
    /**
     * coverImage标识
     */
    private final String coverKey = "coverImage";
    /**
     * 返回结果码
     */
    int resultCode = -1;
    /**
     * 要请求的关键字
     */
    private String subSortKey;

    private int page;

    @Override
    public JSONArray parseResponse(String result) {
        resultCode = -1;

        String decodeResult = decodeBody(result);
        // The message string is built only when logging is enabled, so disabled logging skips the
        // concatenation.
        DebugLog.i(clientTag, DebugLog.isEnabled() ? "result = " + decodeResult : "");
        JSONArray packs = null;
        try {
            JSONObject obj = JSON.parseObject(decodeResult);
            if (obj != null) {
                Integer code = AppUtils.getIntJSONObject(obj, codeKey);

                // Only code 0 yields data; a missing code or any other value sets 1 and returns
                // null.
                if (code != null && code == 0) {
                    resultCode = code;
                    packs = AppUtils.getUtilsJSONArray(obj, "data");
                } else {
                    resultCode = 1;
                }
            }
        } catch (JSONException e) {
            resultCode = 1;
            e.printStackTrace();
        }
        return packs;
    }

    @Override
    protected void loadFromCache() {
        // Page 1 and below skip the base cache load; page 2 and above delegate to it.
        if (this.page > 1) {
            super.loadFromCache();
        }
    }

    /**
     * 获取是否请求成功
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }

    @Override
    protected boolean handleData(JSONArray packs) {
        // A null array leaves the previous groups in place and reports failure.
        if (packs == null) {
            return false;
        }
        groupedLists.clear();
        List<TagItem> items = parseSubSortList(packs);
        groupedLists.put(1, items);
        return true;
    }

    /**
     * 解析最细粒度的sub_sort
     */
    private List<TagItem> parseSubSortList(JSONArray packs) {
        if (packs == null) {
            return null;
        }
        int len = packs.size();
        List<TagItem> items = new ArrayList<TagItem>(len);
        for (int i = 0; i < len; i++) {
            JSONObject j = AppUtils.getJArrayJObject(packs, i);
            // One TagItem is created per array index, with the id left at its default when the
            // entry lacks one.
            TagItem item = new TagItem();
            Integer id = AppUtils.getIntJSONObject(j, idKey);
            DebugLog.d(clientTag, DebugLog.isEnabled() ? "id=" + id : "");
            if (id != null) {
                item.setId(id);
            }
            // Name and icon are copied as returned, without the "null" text handling used for
            // packages.
            item.setName(j.getString(nameKey));
            item.setIcon(j.getString(coverKey));
            items.add(item);
        }
        return items;
    }

    @Override
    protected String getRequestUrl() {
        DebugLog.d(clientTag, DebugLog.isEnabled() ? "getUrl=" + HttpUrls.getLeastSubSortUrl(subSortKey) : "");
        // The request is keyed only by subSortKey; page does not change the URL.
        return HttpUrls.getLeastSubSortUrl(subSortKey);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSubSortKey(String subSortKey) {
        this.subSortKey = subSortKey;
    }
}
