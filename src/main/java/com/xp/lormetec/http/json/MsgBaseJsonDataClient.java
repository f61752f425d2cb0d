/*
 * Base for paged message clients. parseResponse decodes the body and checks "code". On success it
 * records the "hasmore" flag, the "last" cursor and the current user, then returns the "data"
 * array. handleData discards earlier content and stores the subclass's parseList result under
 * group key 1. Subclasses build their URL from lastCursor, and their parseList may read
 * currentUser as set by the latest successful parseResponse.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.json.object.BaseCommentInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.List;

public abstract class MsgBaseJsonDataClient<T extends BaseCommentInfo> extends
		BaseJsonDataClient<T> {
	private final String tag = "MsgBaseJsonDataClient";
	/**
	 * 上次游标
	 */
	long lastCursor;
	/**
	 * 是否还有更多
	 */
	boolean hasMore=false;
	/**
	 * 本次请求结果码，0 代表成功OK，其它代表错误
	 */
	int resultCode=-1;

	SquareUserInfo currentUser;

	public long getLastCursor() {
		return lastCursor;
	}

	@Override
	public JSONArray parseResponse(String input) {
		// The code is reset first so isSuccess is false until this response parses with code 0. A
		// JSONException leaves it at -1 and returns null.
		resultCode=-1;
		String result = decodeBody(input);
		DebugLog.d(tag, DebugLog.isDebug() ? ("result = " + result) : "");
		JSONArray arr = null;
		try {
			JSONObject json = JSON.parseObject(result);
			if (json != null) {
				Integer temp = AppUtils.getIntJSONObject(json, "code");
				// Only code 0 succeeds. Any other or missing code sets resultCode to 1, returns
				// null and keeps the previous hasMore and cursor.
				if (temp != null&&temp.intValue()==0) {
					resultCode=temp.intValue();
					// 解析返回值
					temp = AppUtils.getIntJSONObject(json, "hasmore");
					DebugLog.i(tag, "temp=" + temp);
					if (temp != null && 1 == temp.intValue()) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					Long lastLong = AppUtils.getLonJSONObject(json, "last");
					if (lastLong != null) {
						// If "last" is missing, the previous cursor is kept.
						lastCursor = lastLong.longValue();
					}
					// A missing "curUser" leaves the previous currentUser in place.
					JSONObject currentUser = AppUtils.getUtilsJSONObject(json,
							"curUser");
					//加载当前用户
					loadCurrentUser(currentUser);
					arr = AppUtils.getUtilsJSONArray(json, "data");
				}else{
					//在这里封装失败的时候的异常信息
					resultCode=1;
				}
			} else {
				resultCode=1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arr;
	}

	public void setLastCursor(long lastCursor) {
		this.lastCursor = lastCursor;
	}

	void applyDeletedFlag(String isDeleted, SquareInfo squareInfo) {
		// Only the exact string "1" marks the item deleted; null or any other value clears the
		// flag.
		if ("1".equals(isDeleted)) {// 该说说已被删除
			squareInfo.setDeleted(true);
		} else {
			squareInfo.setDeleted(false);
		}
	}

	// 处理返回数据
	@Override
	protected boolean handleData(JSONArray arr) {
		if (arr == null) {
			return false;
		}
		// Content is replaced rather than appended: all collections are cleared, and the whole
		// page goes under key 1.
		clearTypes();
		infoMap.clear();
		groupedLists.clear();
		List<T> allComment = parseList(arr);
		groupedLists.put(1, allComment);
		return true;
	}

	void loadCurrentUser(JSONObject currentUserJson) {
		if (currentUserJson != null) {
			String userId = currentUserJson.getString("userId");
			// A cached user wins, and the JSON name and level are then ignored. Otherwise a new
			// user is built from the JSON and cached for later lookups.
			currentUser = SquareInfoCache.getInstance()
					.getSquareUserInfo(userId);
			if (currentUser == null) {
				currentUser = new SquareUserInfo();
				currentUser.setUserId(userId);
				currentUser.setUserName(currentUserJson
						.getString("userName"));
				Integer level = AppUtils.getIntJSONObject(currentUserJson,
						"level");
				if (level != null) {
					currentUser.setLevel(level);
				}
				SquareInfoCache.getInstance().putSquareUserInfo(currentUser);
			}
		}
	}

	abstract List<T> parseList(JSONArray arr);
	
	public boolean getHasMore() {
		return hasMore;
	}
	
	/**
	 * 返回数据是否ok
	 */
	public boolean isSuccess(){
		// True only when the most recent parseResponse reached code 0.
		return resultCode==0;
	}

	protected void clearTypes() {
		this.modelTypes.clear();
	}
}
