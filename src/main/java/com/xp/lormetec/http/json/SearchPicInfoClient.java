/*
 * Parses picture search responses on top of PicInfoJsonClient, adding the hasmore and showfilter
 * flags and a list of related packages. parseResponse returns the data array as read and fills
 * packages from relatedClassifys; initModelTypes hands out that same list. No code field is
 * checked, so any root that parses is read.
 */
package com.xp.lormetec.http.json;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 搜索表情包
 */
public class SearchPicInfoClient extends PicInfoJsonClient {
	/**
	 * hasMore follows the latest parsed response. showFilter is only ever switched to true here;
	 * a later response with 0 or no flag leaves the earlier value in place.
	 */
	private boolean hasMore = false;
	private boolean showFilter = false;
	private int searchType;
	/**
	 * Never cleared in this class, so packages from each parsed response are appended after
	 * earlier ones. For example, two responses with 3 related entries each leave 6.
	 */
	private List<Object> packages = new ArrayList<Object>();

	private void parsePackages(JSONArray packageArray) throws JSONException {
		if(packageArray != null) {
			JSONObject packageObject = null;
			ExpPackageInfo packageInfo = null;
			for (int i = 0; i < packageArray.size(); i++) {
				packageObject = packageArray.getJSONObject(i);
				if(packageObject != null) {
					packageInfo = new ExpPackageInfo();
					packageInfo.setId(packageObject.getInteger("id"));
					packageInfo.setTitle(packageObject.getString("name"));
					packageInfo.setCover(packageObject.getString("coverImage"));
					packageInfo.setModule(packageObject.getInteger("module"));
					packages.add(packageInfo);
				}
			}
		}
	}

	@Override
	public JSONArray parseResponse(String result) {
		String bufferResult = decodeBody(result);
		// Start time for the parse duration logged below. That log text is built only when debug
		// logging is on.
		long tmpTime = SystemClock.uptimeMillis();
		JSONArray dataArray = null;
		try {
			JSONObject root = JSON.parseObject(bufferResult);
			if (root != null) {
				dataArray = root.getJSONArray("data");
				Integer temp = AppUtils.getIntJSONObject(root, "hasmore");
				hasMore = temp != null && temp.intValue() == 1;
				temp = AppUtils.getIntJSONObject(root, "showfilter");
				if (temp != null) {
					if (temp.intValue() == 1) {
						showFilter = true;
					}
				}
				parsePackages(AppUtils.getUtilsJSONArray(root,"relatedClassifys"));
			}
			DebugLog.log("GetBiaoqingSearchPicInfoClient", (DebugLog.isDebugEnabled() ? "json time 2 = " + (SystemClock.uptimeMillis() - tmpTime) : ""));

		} catch (Exception e) {
			e.printStackTrace();
		}

		DebugLog.log("GetBiaoqingSearchPicInfoClient", "write to cache");
		return dataArray;
	}

	public List<Object> initModelTypes() {
		return packages;
	}

	public boolean getHasMore() {
		return hasMore;
	}

	public boolean getShowFilter() {
		return showFilter;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
}
