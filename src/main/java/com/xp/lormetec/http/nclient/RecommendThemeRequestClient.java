/*
 * Fetches recommended themes with the cached etag in the url, and turns the data array into
 * RecommendThemeExpression objects, one per entry of type "0" or "1"; other types are skipped.
 * Items are read from each theme's items array, with coverImage as the picture, and themes whose
 * item list reports empty are dropped. handleResponse is replaced so the handler receives the list
 * of themes, and it reports failure when no theme survives. Replies are cached under a fixed key,
 * which also serves to recover the etag.
 */
package com.xp.lormetec.http.nclient;

import android.text.TextUtils;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BaseRecommendThemeExpression;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.http.json.object.RecommendThemeExpression;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendThemeRequestClient extends EtagRequestClient {

    public RecommendThemeRequestClient() {
    }

    private BaseRecommendThemeExpression parseThemeExpression(JSONObject jobj, String type) {
        BaseRecommendThemeExpression ret = null;

        if (jobj != null) {
            // Both accepted types build the same class; the type is recorded later through
            // setDataType.
            if ("0".equals(type)) {
                ret = new RecommendThemeExpression();
            } else if ("1".equals(type)) {
                ret = new RecommendThemeExpression();
            } else {
                return null;
            }

            ((RecommendThemeExpression) ret).setItemList(parseThemeItems(jobj.optJSONArray("items"), "coverImage"));

            // A theme that reports an empty item list is dropped by returning null.
            if (((RecommendThemeExpression) ret).isItemListEmpty()) {
                ret = null;
            } else {
                ((RecommendThemeExpression) ret).setTotal(jobj.optInt("total"));
                ret.setRecommendId(jobj.optInt("id"));
                ret.setName(jobj.optString("name", null));
                ret.setResource(jobj.optString("resource", null));
                ret.setHasMore(jobj.optInt("hasMore"));
            }
        }

        return ret;
    }

    private List<NormalBaseObj> parseThemeExpressions(JSONArray jAry) {
        List<NormalBaseObj> list = null;
        if (jAry != null) {
            int size = jAry.length();
            list = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                JSONObject jobj = jAry.optJSONObject(i);
                if (jobj != null) {
                    // The type is read as text, so a numeric 0 and the text "0" both match.
                    String type = jobj.optString("type", "");
                    switch (type) {
                        case "0":
                        case "1":
                            BaseRecommendThemeExpression normalHot = parseThemeExpression(jobj, type);
                            if (normalHot != null) {
                                normalHot.setDataType(type);
                                list.add(normalHot);
                            }
                            break;
                    }
                }
            }
        }
        return list;
    }

    private List<RecommendThemeExpression.RecommendThemeItem> parseThemeItems(JSONArray jAry, String imageKey) {
        List<RecommendThemeExpression.RecommendThemeItem> items = null;
        if (jAry != null) {
            int size = jAry.length();
            // Returns null only when the array is absent; elements that are not objects are
            // skipped.
            items = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JSONObject jobj = jAry.optJSONObject(i);
                if (jobj != null) {
                    RecommendThemeExpression.RecommendThemeItem item = new RecommendThemeExpression.RecommendThemeItem();
                    item.setId(jobj.optInt("id"));
                    item.setName(jobj.optString("name", null));
                    item.setDetail(jobj.optString("detail", null));
                    item.setType(jobj.optInt("type"));
                    item.setIsNew(jobj.optInt("isNew"));
                    item.setResource(jobj.optString("resource", null));
                    // The image key comes from the caller; the only call here passes coverImage.
                    item.setCoverImage(jobj.optString(imageKey, null));
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    protected String getUrl() {
        return HttpUrls.getRecommendThemeUrl(etag);
    }

    /**
     * This replaces the base parsing. resultCode follows the code as in the base, so only a reply
     * with code 0 is cached; result is not updated, so getResult() does not reflect this
     * response. The handler gets a List of NormalBaseObj.
     */
    @Override
    public void handleResponse(String response) {
        List<NormalBaseObj> res = null;
        resultCode = -1;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // Unlike the base check, a missing code reads as -1 and so fails.
                if (json != null && json.optInt("code", -1) == 0) {
                    resultCode = 0;
                    res = parseThemeExpressions(json.optJSONArray("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Success needs code 0 and at least one parsed theme. A code-0 reply with no usable theme
        // still fails, but processResult caches it, because resultCode is 0.
        if (res != null && res.size() > 0) {
            if (handler != null) {
                // The list is passed as a single argument, so the handler finds it at obj[0].
                handler.onHandlerSucc(res);
            }
        } else {
            // The raw reply text is passed as the failure argument at obj[0].
            notifyFail(response);
        }
    }

    @Override
    protected String getCacheKey() {
        return HttpUrls.RECOMMEND_THEME_CACHE_KEY;
    }
}
