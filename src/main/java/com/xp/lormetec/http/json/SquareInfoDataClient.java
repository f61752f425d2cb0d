/*
 * Fetches pages of square feed entries. parseResponse checks the envelope code, records the
 * hasmore flag and the max, min and last cursors, and returns the "data" array. handleData turns
 * each element into a SquareInfo through SquareInfoJsonClient's helpers and stores the list under
 * key 1. getRequestUrl builds the next request from maxId, minId, direction, userId and sinceTime,
 * so the cursors saved from one response shape the following request. Saving to and loading from
 * the cache do nothing here.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareInfoDataClient extends BaseJsonDataClient<SquareInfo> {

	/**
	 * Returns null for a null array. Elements that are not objects are skipped, and each
	 * linkedData object is parsed with linkedFlag before the outer object's base fields are filled
	 * in. Entries that parse to null are dropped, so for 3 elements with one non-object the list
	 * holds at most 2.
	 */
	public static List<SquareInfo> parseList(JSONArray jArr, boolean linkedFlag) {
		List<SquareInfo> list = null;
		if (jArr == null) {
			return list;
		}
		int size = jArr.size();
		list = new ArrayList<SquareInfo>(size);
		JSONObject jobj = null;
		JSONObject linked = null;

		SquareInfo squareInfo = null;

		for (int i = 0; i < size; i++) {
			jobj = AppUtils.getJArrayJObject(jArr, i);
			if (jobj == null) {
				continue;
			}

			linked = AppUtils.getUtilsJSONObject(jobj, "linkedData");

			squareInfo = SquareInfoJsonClient.parseSquareInfo(linked, linkedFlag);

			if (squareInfo != null) {
				SquareInfoJsonClient.fillBaseInfo(jobj, squareInfo);
				list.add(squareInfo);
			}
		}

		DebugLog.print("SquareInfoJsonDataClient", DebugLog.isEnabled() ? "list.size = " + list.size() : "");
		return list;
	}

	private final String tag = "SquareInfoJsonDataClient";

	protected long sinceTime;
	/**
	 * 是否有更多数据
	 */
	protected boolean hasMore = false;
	/** 分页方向, 1 为 next, 否则为 pre */
	protected int direction;
	/** 分页标示*/
	protected long minId;
	/** 分页标示*/
	protected long maxId;
	/** 分页标示*/
	protected long lastId;
	/** 用户id*/
	private String userId;
	private int pageCount = 0;

	protected int resultCode;

	protected boolean linkedFlag = true;

	@Override
	public JSONArray parseResponse(String responseData) {
		JSONArray jArr = null;
		// Reset to -1 so that a parse exception reads as failure; a non-zero code or a non-object
		// body sets 1.
		this.resultCode = -1;
		final String result = decodeBody(responseData);
		DebugLog.print(tag, DebugLog.isEnabled() ? "result = " + result : "");
		JSONObject map = null;

		try {
			map = JSON.parseObject(result);
			if (map != null) {
				Integer code = AppUtils.getIntJSONObject(map, "code");
				if (code != null && code == 0) {
					this.resultCode = code;

					Integer hasmore = AppUtils.getIntJSONObject(map, "hasmore");
					// hasMore is true only when hasmore equals 1; any other value or a missing key
					// makes it false.
					if (hasmore != null && hasmore == 1) {
						hasMore = true;
					} else {
						hasMore = false;
					}

					// Each cursor is updated only when its key is present, so values from earlier
					// pages carry over.
					Long big = AppUtils.getLonJSONObject(map, "max");
					if (big != null) {
						this.maxId = big;
					}

					Long little = AppUtils.getLonJSONObject(map, "min");
					if (little != null) {
						this.minId = little;
					}
					
					Long last = AppUtils.getLonJSONObject(map, "last");
					if (last != null) {
						this.lastId = last;
					}

					DebugLog.print(tag, DebugLog.isEnabled() ? "hasMore = " + hasMore + ", MAX = " + this.maxId + ", MIN = "
																	+ this.minId : "");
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

	protected void clearList() {
		this.modelTypes.clear();
	}

	@Override
	protected synchronized boolean handleData(JSONArray jArr) {
		if (jArr == null) {
			return false;
		}
		clearList();
		this.infoMap.clear();
		this.groupedLists.clear();
		List<SquareInfo> list = parseList(jArr, linkedFlag);
		this.groupedLists.put(1, list);
		return true;
	}

	@Override
	protected String getRequestUrl() {
		String url = null;
		// Direction 1 requests "next" and any other value requests "pre"; the assignment inside
		// the log runs only when logging is enabled.
		if (direction == 1) {
			DebugLog.print("SquareInfoJsonDataClient", DebugLog.isEnabled() ? "url = "
					+ (url = HttpUrls.getSquareInfoUrl(maxId, minId, "next", userId, sinceTime, pageCount)) : "");
			url = HttpUrls.getSquareInfoUrl(maxId, minId, "next", userId, sinceTime, pageCount);
		} else {
			DebugLog.print("SquareInfoJsonDataClient", DebugLog.isEnabled() ? "url = "
					+ (url = HttpUrls.getSquareInfoUrl(maxId, minId, "pre", userId, sinceTime, pageCount)) : "");
			url = HttpUrls.getSquareInfoUrl(maxId, minId, "pre", userId, sinceTime, pageCount);
		}
		return url;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

	/**
	 * True only after a response whose code was 0.
	 */
	public boolean isSuccess() {
		return resultCode == 0;
	}

	/**
	 * Left empty, so this feed is never written to the cache.
	 */
	@Override
	protected void saveToCache(JSONArray jArr) {
		
	}

	@Override
	protected void loadFromCache() {
		
	}
	public boolean getHasMore(){
		return this.hasMore;
	}
	/**
	 * Holds the "last" value of the latest response or the value passed to setLastId.
	 */
	public long getLastId(){
		return this.lastId;
	}

}
