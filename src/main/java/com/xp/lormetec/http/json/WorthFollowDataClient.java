/*
 * Fetches a list of users worth following and turns the response's data array into SquareUserInfo
 * objects stored as group 1. Users already in SquareInfoCache are reused, and only their
 * address-book flag is refreshed. Responses are never written to the local cache.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**另一种关注列表请求的客户端**/
public class WorthFollowDataClient extends
		BaseJsonDataClient<SquareUserInfo> {
	private final String tag = "GetWorthFollowJsonDataClient";

	/**
	 * A cached user keeps its stored name, avatar and level, and only the address-book flag is
	 * overwritten. A user built here is not added to SquareInfoCache.
	 */
	private List<SquareUserInfo> parseUsers(JSONArray jArray) {
		if (jArray == null)
			return null;
		int size = jArray.size();
		List<SquareUserInfo> list = new ArrayList<SquareUserInfo>();
		for (int i = 0; i < size; i++) {
			JSONObject obj = AppUtils.getJArrayJObject(jArray, i);
			String id = obj.getString("id");
			SquareUserInfo square = SquareInfoCache.getInstance().getSquareUserInfo(id);
			if (square == null) {
				square = new SquareUserInfo();
				square.setUserId(id);
				square.setUserName(obj.getString("name"));
				square.setAddressBookName(obj.getString("bookName"));
				square.setHeadPath(obj.getString("avatar"));
				square.setLevel(obj.getIntValue("level"));
			}
			square.setAddressBookFriend(obj.getIntValue("isAddressBookFriend"));
			list.add(square);
		}
		return list;
	}

	@Override
	public JSONArray parseResponse(String result) {
		resultCode = -1;
		result = decodeBody(result);
		DebugLog.debug(tag, (DebugLog.isDebug()) ? "result = " + result : "");
		JSONArray jArray = null;
		try {
			JSONObject jObject = JSON.parseObject(result);
			if (jObject != null) {
				Integer temp = null;
				temp = AppUtils.getIntJSONObject(jObject, "code");
				if (temp != null && temp.intValue() == 0) {
					resultCode = temp.intValue();
					jArray = AppUtils.getUtilsJSONArray(jObject, "data");
				} else {
					resultCode = 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultCode = 1;
		}
		return jArray;
	}

	int resultCode = -1;

	public boolean isSuccess() {
		return (resultCode == 0);
	}

	@Override
	protected boolean handleData(JSONArray jArray) {
		if (jArray == null)
			return false;
		DebugLog.info(tag, (DebugLog.isDebug()) ? "jArray=" + jArray.toString() : "");
		infoMap.clear();
		groupedLists.clear();
		List<SquareUserInfo> list = parseUsers(jArray);
		groupedLists.put(1, list);
		return true;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getWorthFollowUrl();
	}

	@Override
	protected void saveToCache(JSONArray jArray) {

	}

}
