/*
 * Fetches banner entries with the cached etag in the url, and turns each element of data.banner
 * into a BannerActionInfo holding title, preview picture, jump type and resource. Replies are
 * cached under one fixed key, which EtagRequestClient also reads at construction to recover the
 * etag.
 */
package com.xp.lormetec.http.nclient;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BannerActionInfo;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner网络请求client
 */
public class BannerRequestClient extends EtagRequestClient {

    public BannerRequestClient() {
    }

    private List<Object> parseBanners(JSONArray jArray) {
        DebugLog.printInfo("GetExpBannersRequest", DebugLog.isEnabled() ? "getBannerActionInfo:jArray=" + jArray : "");
        // A missing array gives an empty list, not null.
        final int N = jArray == null ? 0 : jArray.length();
        final List<Object> banners = new ArrayList<Object>();
        for (int i = 0; i < N; i++) {
            final JSONObject jObj = jArray.optJSONObject(i);
            final BannerActionInfo action = new BannerActionInfo();
            // Missing text fields become null rather than empty strings because of the explicit
            // null fallback.
            action.setContent(jObj.optString("title", null));
            action.setPicUrl(jObj.optString("preview", null));
            action.setJumpType(jObj.optInt("type"));
            action.setJumpKey(jObj.optString("resource", null));
            banners.add(action);
        }
        return banners;
    }

    @Override
    protected String getUrl() {
        return HttpUrls.getBannerUrl(etag);
    }

    @Override
    protected List<Object> parseResult(JSONObject jsonObject) throws JSONException {
        List<Object> res = new ArrayList<>();
        if (jsonObject != null) {
            try {
                // Any exception, such as a missing data object, leaves the empty list in place.
                res = parseBanners(jsonObject.optJSONObject("data").optJSONArray("banner"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    protected String getCacheKey() {
        return HttpUrls.BANNER_CACHE_KEY;
    }
}
