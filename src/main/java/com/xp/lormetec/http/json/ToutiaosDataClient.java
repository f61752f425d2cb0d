/*
 * Fetches the list for one category type and turns it into
 * BiaoqingToutiaoHomeInfo.BiaoqingToutiaoInfo items. parseResponse checks the envelope code,
 * records hasmore and returns the data array. handleData clears the model types, infoMap and
 * groupedLists, then stores the list from ThemeExpListClient.parseToutiaoList under key 1. The URL
 * depends only on categoryType, which is set through setCategoryType.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BiaoqingToutiaoHomeInfo;
import com.xp.lormetec.utils.AppUtils;

import java.util.List;

/**
 * 获取表情头条列表数据
 */
public class ToutiaosDataClient extends BaseJsonDataClient<BiaoqingToutiaoHomeInfo.BiaoqingToutiaoInfo> {
	boolean hasMore=false;
	private int categoryType;
	/**
	 * Holds -1 until a response is parsed, and stays -1 after a JSONException. It becomes 0 for
	 * code 0, and 1 for a missing root, a missing code or any other code.
	 */
	int resultCode=-1;

	@Override
	public JSONArray parseResponse(String result) {
		JSONArray dataArray = null;
		String bufferResult = null;
		JSONObject root;
		resultCode=-1;
		Integer temp = null;

		bufferResult = decodeBody(result);
		DebugLog.log("GetBiaoqingToutiaosDataClient", (DebugLog.isDebugEnabled() ? "result = " + bufferResult : ""));
		try {
			root = JSON.parseObject(bufferResult);
			if (root != null) {
				temp= AppUtils.getIntJSONObject(root, "code");
				if(temp!=null) {
					if(temp.intValue()==0) {
						resultCode=temp;
						temp=AppUtils.getIntJSONObject(root,"hasmore");
						DebugLog.trace("GetBiaoqingToutiaosDataClient","temp="+temp);
						// True only for hasmore 1; a missing or different value gives false.
						// Non-zero codes never reach this and leave the earlier hasMore in place.
						if(temp!=null) {
							if(temp.intValue()==1)
								hasMore=true;
							else
								hasMore=false;
						}
						else
							hasMore=false;
						dataArray = AppUtils.getUtilsJSONArray(root, "data");
					}
					else
						resultCode=1;
				}
				else
					resultCode=1;
			}
			else
				resultCode=1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return dataArray;
	}
	public boolean getHasMore() {
		return hasMore;
	}
	@Override
	protected void saveToCache(JSONArray dataArray) {
	}

	
	@Override
	protected void loadFromCache() {
	}

	public boolean isSuccess() {
		return resultCode==0?true:false;
	}

	@Override
	protected boolean handleData(JSONArray infoArray) {
		// A null array returns false and leaves the existing groups and model types untouched.
		if (infoArray == null) {
			return false;
		}
		clearItems();
		infoMap.clear();

		groupedLists.clear();
		List<BiaoqingToutiaoHomeInfo.BiaoqingToutiaoInfo> itemList = ThemeExpListClient.parseToutiaoList(infoArray);
		groupedLists.put(1, itemList);

		return true;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getToutiaoListUrl(categoryType);
	}

	protected void clearItems() {
		modelTypes.clear();
	}

	public void setCategoryType(int categoryType) {
		this.categoryType=categoryType;
	}
}
