/*
 * Fetches the second-level categories of one category, using a version-based local store.
 * setCategoryId creates the VersionInfoStore, and getRequestUrl sends its stored version. On code
 * 0, parseResponse saves the new version and data; on code 304, it reads the array back from the
 * store. handleData clears the model types, infoMap and groupedLists, then stores the parsed
 * IndexBarItem list under key 1.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.local.data.VersionInfoStore;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取二级分类列表数据
 */
public class SecondCategoryFilterClient extends BaseJsonDataClient<IndexBarItem> {
	private long categoryId = -1;

	/**
	 * Created only in setCategoryId, so that setter must run before getRequestUrl or
	 * parseResponse, which both dereference it.
	 */
	private VersionInfoStore cache;
	/**
	 * Stays -1 for a missing root or code, for a JSONException, or for any code other than 0 and
	 * 304. Both 0 and 304 end at 0.
	 */
	private int resultCode = -1;

	/**
	 * 解析二级分类列表
	 */
	private List<IndexBarItem> parseCategories(JSONArray matchArray) {
		if (matchArray == null) {
			return null;
		}
		List<IndexBarItem> itemList = null;
		IndexBarItem item = null;
		JSONObject matchObject = null;
		int infoSize = matchArray.size();
		String tempString = null;
		Long temp = null;
		itemList = new ArrayList<IndexBarItem>(infoSize);
		for (int i = 0; i < infoSize; i++) {
			matchObject = AppUtils.getJArrayJObject(matchArray, i);
			if (matchObject != null) {
				item = new IndexBarItem();

				temp = AppUtils.getLonJSONObject(matchObject, "id");
				// A missing id becomes -1. For each text field, null or the text "null" in any
				// case becomes an empty string. pinyin is stored as the description and firstChar
				// as the title.
				item.setId((temp == null ? -1 : temp));

				tempString = matchObject.getString("name");
				if (tempString == null || tempString.equalsIgnoreCase("null")) {
					item.setName("");
				} else {
					item.setName(tempString);
				}

				tempString = matchObject.getString("coverImage");
				if (tempString == null || tempString.equalsIgnoreCase("null")) {
					item.setInitial("");
				} else {
					item.setInitial(tempString);
				}

				tempString = matchObject.getString("pinyin");
				if (tempString == null || tempString.equalsIgnoreCase("null")) {
					item.setDescription("");
				} else {
					item.setDescription(tempString);
				}

				tempString = matchObject.getString("firstChar");
				if (tempString == null || tempString.equalsIgnoreCase("null")) {
					item.setTitle("");
				} else {
					item.setTitle(tempString);
				}
				itemList.add(item);
			}
		}

		// The size message is built only when debug logging is on.
		DebugLog.log("GetBiaoqingSecondCategoryFilterClient", (DebugLog.isDebugEnabled() ? "list.size = " + itemList.size() : ""));

		return itemList;
	}

	@Override
	public JSONArray parseResponse(String result) {
		JSONArray dataArray = null;
		resultCode = -1;
		Integer temp = null;

		String bufferResult = decodeBody(result);
		DebugLog.log("GetBiaoqingSecondCategoryFilterClient", (DebugLog.isDebugEnabled() ? "result = " + bufferResult : ""));
		try {
			JSONObject root = JSON.parseObject(bufferResult);
			if (root != null) {
				temp = AppUtils.getIntJSONObject(root, "code");
				if (temp != null) {
					if (temp.intValue() == 0) {
						resultCode = temp;
						dataArray = AppUtils.getUtilsJSONArray(root, "data");
						// The store is written only when code 0 brings a data array, together with
						// the v version string read from the root.
						if (dataArray != null) {
							String v = root.getString("v");
							cache.setVersion(v);
							cache.setData(dataArray.toString());
							cache.save();
						}
					} else if (temp.intValue() == 304) {
						// 数据未变化, 使用本地缓存
						dataArray = JSON.parseArray(cache.getData());
						resultCode = 0;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dataArray;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
		cache = new VersionInfoStore(categoryId);
	}

	@Override
	protected void saveToCache(JSONArray dataArray) {
	}

	@Override
	protected void loadFromCache() {
	}

	public boolean isSuccess() {
		return resultCode == 0 ? true : false;
	}

	@Override
	protected boolean handleData(JSONArray infoArray) {
		if (infoArray == null) {
			return false;
		}
		clearFilters();
		infoMap.clear();

		groupedLists.clear();
		List<IndexBarItem> itemList = parseCategories(infoArray);
		groupedLists.put(1, itemList);

		return true;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getSecondCategoryFilterUrl(categoryId, cache.getVersion());
	}

	protected void clearFilters() {
		modelTypes.clear();
	}
}
