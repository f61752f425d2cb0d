/*
 * Fetches the detail of one expression package and turns it into a flat item list, with the
 * package header first and its pictures after it. parseResponse decodes the body, checks the code
 * and the "data" object, and then builds the items field as a side effect. It always returns null.
 * handleData ignores its argument and places that items list under group key 1. The static
 * parseExpPackage does the same header-plus-pictures parse on a given object without touching
 * client state. The request URL comes from userId, pageIndex and the fixed page size.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包下配图Client
 **/
public class ExpPackageDetailClient extends BaseJsonDataClient<NormalBaseObj> {

	private long userId;
	private int pageIndex;

	private final String codeKey = "code";
	// 0: 成功, 1: 数据错误, 3: 没有header
	int resultCode = -1;
	/**
	 * Fixed at 3; no setter changes it.
	 */
	private int pageSize = 3;
	/**
	 * Built by parseResponse and read by handleData, so handleData must run after the parse it
	 * belongs to.
	 */
	List<NormalBaseObj> items;

	@Override
	public JSONArray parseResponse(String result) {
		// Resetting both fields first means a failed or header-less response leaves no items from
		// an earlier request.
		resultCode = -1;
		items = null;
		String decodeResult = decodeBody(result);
		try {
			JSONObject obj = JSON.parseObject(decodeResult);
			if (obj != null) {
				Integer code = AppUtils.getIntJSONObject(obj, codeKey);
				JSONObject temp = AppUtils.getUtilsJSONObject(obj, "data");
				// A missing code, any nonzero code, or a missing "data" object all count as data
				// error 1.
				if (code == null || code != 0 || temp == null) {
					resultCode = 1;
					return null;
				}
				// Always 0 here, since other codes returned above.
				resultCode = code;
				JSONObject headObj = AppUtils.getUtilsJSONObject(temp, "header");
				JSONArray picArrays = AppUtils.getUtilsJSONArray(temp, "content");
				if (headObj != null) {
					if (picArrays != null) {
						// One extra slot for the header, which precedes the pictures.
						items = new ArrayList<NormalBaseObj>(picArrays.size() + 1);
					} else {
						items = new ArrayList<NormalBaseObj>(1);
					}
					ExpPackageInfo headInfo = ExpPackageListClient.parseExpPackage(headObj);
					items.add(headInfo);
					if (picArrays != null) {
						List<PicInfo> picList = TopPicListClient.parseTopPics(picArrays);
						items.addAll(picList);
						// The same PicInfo list is both appended to items and attached to the
						// header, so both see the same objects.
						headInfo.setPicList(picList);
					}
				} else {
					// Without a header, items stays null even if "content" holds pictures.
					resultCode = 3;
				}
			}
		} catch (JSONException e) {
			resultCode = 1;
			e.printStackTrace();
		}
		// Always null; the parsed data travels through the items field instead of the return
		// value.
		return null;
	}

	public static ExpPackageInfo parseExpPackage(JSONObject j) {
		// This empty object is what callers get when j is null or has no "header".
		ExpPackageInfo info = new ExpPackageInfo();
		if (j != null) {
			JSONObject headObj = AppUtils.getUtilsJSONObject(j, "header");
			JSONArray picArrays = AppUtils.getUtilsJSONArray(j, "content");
			if (headObj != null) {
				info = ExpPackageListClient.parseExpPackage(headObj);
				if (info != null && picArrays != null) {
					info.setPicList(TopPicListClient.parseTopPics(picArrays));
				}
			}
		}
		return info;
	}

	@Override
	protected void loadFromCache() {

	}

	@Override
	protected void saveToCache(JSONArray array) {
	}

	@Override
	protected boolean handleData(JSONArray packs) {
		// items is null unless the latest parsed response had a header.
		groupedLists.clear();
		// Puts null under key 1 when the last parse failed or had no header.
		groupedLists.put(1, items);
		return true;
	}

	public boolean isSuccess() {
		return resultCode == 0;
	}

	public boolean isHeaderMissing() {
		return resultCode == 3;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getExpPackageDetailUrl(userId, pageSize, pageIndex);
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	};

}
