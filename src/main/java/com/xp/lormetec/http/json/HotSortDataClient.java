/*
 * Loads the hot-search sort entries from one fixed URL and caches the raw data array under that
 * URL. parseResponse validates the envelope code and returns the "data" array. handleData replaces
 * the inherited collections with one list of SortInfo stored under key 1. Because the URL never
 * changes, there is only one cache entry, and loadFromCache restores it through the same
 * handleData path.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索栏目
 * 
 */
public class HotSortDataClient extends BaseJsonDataClient<SortInfo> {

	private final String tag = "SquareHotSortJsonDataClient";
	protected int resultCode;

	/**
	 * 解析响应json数据
	 */
	private List<SortInfo> parseSortList(final JSONArray jsonArray) {
		// Stays null for a null or empty array.
		List<SortInfo> list = null;
		if (jsonArray != null && jsonArray.size() != 0) {
			int size = jsonArray.size();
			list = new ArrayList<SortInfo>();

			for (int i = 0; i < size; i++) {
				SortInfo sortInfo = new SortInfo();
				final JSONObject jsonObject = AppUtils.getJArrayJObject(jsonArray, i);

				// id and name are copied as strings with no default, so a missing key leaves the
				// field null.
				sortInfo.setSortId(jsonObject.getString("id"));
				sortInfo.setSortName(jsonObject.getString("name"));

				// recommend and type are set only when present; otherwise SortInfo keeps its own
				// initial values.
				Integer intJSONObject = AppUtils.getIntJSONObject(jsonObject, "recommend");
				if (intJSONObject != null) {
					sortInfo.setRecommend(intJSONObject);
				}
				intJSONObject = AppUtils.getIntJSONObject(jsonObject, "type");
				if(intJSONObject != null){
					sortInfo.setType(intJSONObject);
				}
				list.add(sortInfo);
			}
		}
		return list;
	}

	@Override
	public JSONArray parseResponse(String responseData) {
		JSONArray jArr = null;

		// The -1 reset marks a parse exception as failure; a non-zero code or a non-object body
		// sets 1.
		this.resultCode = -1;

		String result = decodeBody(responseData);
		DebugLog.print(tag, DebugLog.isEnabled() ? "result = " + result : "");
		JSONObject map = null;
		try {
			map = JSON.parseObject(result);
			if (map != null) {
				Integer code = AppUtils.getIntJSONObject(map, "code");
				if (code != null && code == 0) {
					resultCode = code;

					jArr = AppUtils.getUtilsJSONArray(map, "data");
				} else {
					resultCode = 1;
				}
			} else {
				resultCode = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jArr;
	}

	/**
	 * 是否成功, 用于判断服务器返回数据是否解析成功
	 */
	public boolean isSuccess() {
		return resultCode == 0;
	}

	@Override
	protected boolean handleData(JSONArray jsonArray) {
		boolean result = true;
		if (jsonArray == null) {
			result = false;
		} else {
			// Clears the previous results so that each response fully replaces the last one.
			clearList();
			this.infoMap.clear();
			this.groupedLists.clear();
			List<SortInfo> sortList = parseSortList(jsonArray);
			this.groupedLists.put(1, sortList);
		}
		return result;
	}

	@Override
	protected String getRequestUrl() {

		return HttpUrls.getHotSortUrl();
	}
	
	@Override
	protected void saveToCache(JSONArray jArr) {
		// 缓存起来
		CacheManager.getInstance(context).putString(getRequestUrl(), jArr.toString());
	}
	
	@Override
	protected void loadFromCache() {
		String cache = CacheManager.getInstance(context).getString(getRequestUrl());
		JSONArray jArr = null;
		try {
			jArr = JSON.parseArray(cache);
			// Only a non-empty cached array is applied, and it marks resultCode 0 so isSuccess
			// reports true.
			if(jArr!=null && jArr.size() > 0){
				this.resultCode = 0;
				handleData(jArr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void clearList() {
		this.modelTypes.clear();
	}
}
