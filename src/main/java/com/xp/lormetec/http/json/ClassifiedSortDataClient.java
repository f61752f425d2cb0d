/*
 * Fetches a list of sort entries, each with an id and a name, and caches the raw data array under
 * the request URL. getRequestUrl picks the default-classified endpoint or one built from
 * classifiedId, depending on listType. parseResponse checks that the envelope code is 0, remembers
 * defaultClassifiedId and returns the "data" array. handleData then replaces the inherited
 * collections with one parsed list under key 1. saveToCache and loadFromCache both key on
 * getRequestUrl(), so listType and classifiedId must hold the same values when saving and when
 * loading for the cached entry to be found.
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

public class ClassifiedSortDataClient extends BaseJsonDataClient<SortInfo> {

	private final String tag = "SquareHotSortJsonDataClient";
	protected int resultCode;
	private int listType;

	/**
	 * Used only when listType is not 1, and keeps this initial value until setClassifiedId is
	 * called.
	 */
	private long classifiedId = -10010l;
	private String defaultClassifiedId;

	/**
	 * 解析响应json数据
	 */
	private List<SortInfo> parseSortList(final JSONArray jsonArray) {
		// Stays null for a null or empty array, so handleData can store null under key 1.
		List<SortInfo> list = null;
		if (jsonArray != null && jsonArray.size() != 0) {
			int size = jsonArray.size();
			list = new ArrayList<SortInfo>();

			for (int i = 0; i < size; i++) {
				SortInfo sortInfo = new SortInfo();
				final JSONObject jsonObject = AppUtils.getJArrayJObject(jsonArray, i);

				// An integer id becomes its decimal string, for example 42 becomes "42"; a missing
				// id becomes "-1".
				Integer idInt = AppUtils.getIntJSONObject(jsonObject, "id");
				if (idInt != null) {
					sortInfo.setSortId(idInt + "");
				} else {
					sortInfo.setSortId("-1");
				}

				String name = jsonObject.getString("name");

				// A missing name and the literal text "null", in any letter case, both become an
				// empty name.
				if (name == null) {
					sortInfo.setSortName("");
				} else if (name.equalsIgnoreCase("null")) {
					sortInfo.setSortName("");
				} else {
					sortInfo.setSortName(name);
				}

				list.add(sortInfo);
			}
		}
		return list;
	}

	@Override
	public JSONArray parseResponse(String responseData) {
		JSONArray jArr = null;

		// Reset to -1 first, so if parsing throws a JSONException the code stays -1 and isSuccess
		// reports false; a non-zero code or a non-object body sets 1 instead.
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
					// Only overwritten when the key is present, so an earlier value survives
					// responses that omit it.
					String defaultId = AppUtils.getStringJSONObject(map, "defaultClassifiedId");
					if (defaultId != null) {
						this.defaultClassifiedId = defaultId;
					}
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

	public void setClassifiedId(long classifiedId) {
		this.classifiedId = classifiedId;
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
			// Clears the previous results before parsing so that old and new entries are never
			// mixed.
			clearList();
			infoMap.clear();
			groupedLists.clear();
			List<SortInfo> sortList = parseSortList(jsonArray);
			this.groupedLists.put(1, sortList);
		}
		return result;
	}

	@Override
	protected String getRequestUrl() {
		String url = null;
		// Only 1 selects the default URL; any other value, including the initial 0, builds the URL
		// from classifiedId.
		if (listType == 1) {
			url = HttpUrls.getDefaultClassifiedUrl();
		} else {
			url = HttpUrls.getClassifiedUrl(classifiedId);
		}
		return url;
	}
	
	public void setListType(int listType) {
		this.listType = listType;
	}

	/**
	 * Stores the serialized array under the current request URL, which loadFromCache reads back.
	 */
	@Override
	protected void saveToCache(JSONArray jArr) {
		// 缓存起来
		CacheManager.getInstance(context).putString(getRequestUrl(), jArr.toString());
	}

	@Override
	protected void loadFromCache() {
		String cache = CacheManager.getInstance(context).getString(getRequestUrl());
		try {
			JSONArray jArr = null;
			jArr = JSON.parseArray(cache);
			// A missing, empty or unparsable cache leaves all state untouched; otherwise
			// resultCode is forced to 0 so isSuccess reports true for the cached data.
			if (jArr != null && jArr.size() > 0) {
				this.resultCode = 0;
				handleData(jArr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getDefaultClassifiedId(){
		return defaultClassifiedId;
	}

	protected void clearList() {
		this.modelTypes.clear();
	}
}
