/*
 * Loads one page of a user's works from a JSON response. parseResponse unwraps the body, records
 * success and the hasmore flag, and extracts the data array. handleData then turns that array into
 * UserWorksInfo objects stored as group 1. Each work is linked to a SquareUserInfo taken from, or
 * added to, the shared SquareInfoCache. Nothing is cached locally, so results exist only in
 * memory.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.UserWorksInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UserWorksDataClient extends
		BaseJsonDataClient<UserWorksInfo> {

	/**
	 * Set through setPage before a request, because getRequestUrl rebuilds the URL from it on
	 * every call.
	 */
	private int page;
	/**
	 * Updated only by a successful parseResponse; a failed response keeps the previous value.
	 */
	boolean hasMore = false;

	/**
	 * Returns null for a null array and skips null elements. String fields that are missing or the
	 * literal "null" become "". Missing numbers keep their defaults, except id, which becomes -1.
	 */
	public static List<UserWorksInfo> parseUserWorks(JSONArray jArray) {
		if (jArray == null)
			return null;
		int size = jArray.size();
		List<UserWorksInfo> list = new ArrayList<UserWorksInfo>(size);
		JSONObject obj = null;
		for (int i = 0; i < size; i++) {
			obj = AppUtils.getJArrayJObject(jArray, i);
			if (obj == null)
				continue;
			UserWorksInfo userWorksInfo = new UserWorksInfo();
			Integer tempInt = AppUtils.getIntJSONObject(obj, "id");
			int id = -1;
			if (tempInt != null) {
				id = tempInt.intValue();
			}
			userWorksInfo.setId(id);
			String tempStr = obj.getString("type");
			if (tempStr == null) {
				userWorksInfo.setDataType("");
			} else if (tempStr.equalsIgnoreCase("null")) {
				userWorksInfo.setDataType("");
			} else {
				userWorksInfo.setDataType(tempStr);
			}
			tempStr = obj.getString("url");
			if (tempStr == null) {
				userWorksInfo.setUrl("");
			} else if (tempStr.equalsIgnoreCase("null")) {
				userWorksInfo.setUrl("");
			} else {
				userWorksInfo.setUrl(tempStr);
			}
			tempInt = AppUtils.getIntJSONObject(obj, "width");
			if (tempInt != null) {
				userWorksInfo.setWidth(tempInt.intValue());
			}
			tempInt = AppUtils.getIntJSONObject(obj, "height");
			if (tempInt != null) {
				userWorksInfo.setHeight(tempInt.intValue());
			}
			tempInt = AppUtils.getIntJSONObject(obj, "size");
			if (tempInt != null) {
				userWorksInfo.setSize(tempInt.intValue());
			}
			tempStr = obj.getString("md5");
			if (tempStr == null) {
				userWorksInfo.setMd5("");
			} else if (tempStr.equalsIgnoreCase("null")) {
				userWorksInfo.setMd5("");
			} else {
				userWorksInfo.setMd5(tempStr);
			}
			tempInt = AppUtils.getIntJSONObject(obj, "frameCount");
			if (tempInt != null) {
				userWorksInfo.setFrameCount(tempInt.intValue());
			}
			tempInt = AppUtils.getIntJSONObject(obj, "isDynamic");
			if (tempInt != null) {
				userWorksInfo.setDynamic(tempInt.intValue());
			}
			// A cached user object is reused, and one not yet cached is stored as a blank object
			// before its fields are filled. The id, name, avatar and level below are then written
			// into that shared object, so every holder of the cached user sees this response's
			// values.
			tempStr = obj.getString("userId");
			SquareUserInfo userInfo = SquareInfoCache.getInstance().getSquareUserInfo(tempStr);
			if (userInfo != null) {
				userWorksInfo.setUserInfo(userInfo);
			} else {
				userWorksInfo.setUserInfo(new SquareUserInfo());
				SquareInfoCache.getInstance().putSquareUserInfo(userWorksInfo.getUserInfo());
			}
			if (tempStr == null) {
				userWorksInfo.getUserInfo().setUserId("");
			} else if (tempStr.equalsIgnoreCase("null")) {
				userWorksInfo.getUserInfo().setUserId("");
			} else {
				userWorksInfo.getUserInfo().setUserId(tempStr);
			}
			tempStr = obj.getString("userName");
			if (tempStr == null) {
				userWorksInfo.getUserInfo().setUserName("");
			} else if (tempStr.equalsIgnoreCase("null")) {
				userWorksInfo.getUserInfo().setUserName("");
			} else {
				userWorksInfo.getUserInfo().setUserName(tempStr);
			}
			tempStr = obj.getString("avatar");
			if (tempStr == null) {
				userWorksInfo.getUserInfo().setHeadPath("");
			} else if (tempStr.equalsIgnoreCase("null")) {
				userWorksInfo.getUserInfo().setHeadPath("");
			} else {
				userWorksInfo.getUserInfo().setHeadPath(tempStr);
			}
			tempInt = AppUtils.getIntJSONObject(obj, "level");
			if (tempInt != null) {
				userWorksInfo.getUserInfo().setLevel(tempInt.intValue());
			}
			list.add(userWorksInfo);
		}
		DebugLog.debug("GetUserWorksDataClient",
				(DebugLog.isDebug()) ? "list.size = " + list.size() : "");
		return list;
	}

	@Override
	public JSONArray parseResponse(String result) {
		resultCode = -1;
		result = decodeBody(result);
		DebugLog.debug("GetUserWorksDataClient",
				(DebugLog.isDebug()) ? "result = " + result : "");
		JSONArray jArray = null;
		try {
			JSONObject jObject = JSON.parseObject(result);
			if (jObject == null) {
				resultCode = 1;
			} else {
				Integer temp = AppUtils.getIntJSONObject(jObject, "code");
				if (temp != null && temp.intValue() == 0) {
					resultCode = temp.intValue();
					temp = AppUtils.getIntJSONObject(jObject, "hasmore");
					DebugLog.info("GetUserWorksDataClient", "temp=" + temp);
					// Only an explicit hasmore of 1 means more pages; a missing value counts as no
					// more.
					if (temp != null && temp.intValue() == 1) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					jArray = AppUtils.getUtilsJSONArray(jObject, "data");
				} else {
					resultCode = 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jArray;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	@Override
	protected boolean handleData(JSONArray jArray) {
		if (jArray == null)
			return false;
		clearList();
		infoMap.clear();
		groupedLists.clear();
		List<UserWorksInfo> list = parseUserWorks(jArray);
		groupedLists.put(1, list);
		return true;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getUserWorksUrl(page);
	}

	int resultCode = -1;

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isSuccess() {
		return (resultCode == 0);
	}

	protected void clearList() {
		modelTypes.clear();
	}

	@Override
	protected void saveToCache(JSONArray jArray) {

	}

	@Override
	protected void loadFromCache() {

	}

}
