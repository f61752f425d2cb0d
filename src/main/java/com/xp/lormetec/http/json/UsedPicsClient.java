/*
 * Loads previously used pictures, which arrive as titled groups, and flattens them into one list
 * stored as group 1 of groupedLists. isLocal switches the URL type between 0 and 1. In local mode
 * parseResponse returns no data array, so handleData reports false, though total is still read
 * into picTotal. hideTitles leaves out the group title strings so that only PicInfo objects
 * remain. Both caching hooks are empty.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用过的图片
 */
public class UsedPicsClient extends BaseJsonDataClient<Object> {

	private final String logTag = "GetUsedPicsJsonDataClient";

	private boolean isLocal;
	private boolean hideTitles;
	/**
	 * Stays -1 after a failed or unparsable response; it becomes 0 only on code 0.
	 */
	private int resultCode = -1;// 结果码，-1：初始化状态，0：成功

	/**
	 * Kept from the last code-0 response that carried a total field.
	 */
	private int picTotal;

	/**
	 * Description: 设置本地
	 * 
	 * @param flag
	 *            :true：本地,false：不是本地
	 */
	public void setIsLocal(boolean flag) {
		isLocal = flag;
	}

	public void setHideTitles(boolean hideTitles) {
		this.hideTitles = hideTitles;
	}

	/**
	 * Description: 解析图片组
	 * 
	 * @param groups
	 *            :groups
	 * @return List<Object> : 各组标题与图片
	 */
	private List<Object> parseGroups(JSONArray groups) {
		// Interleaves each group's title with its pictures, so two groups holding 2 and 1 pictures
		// give [t1, p, p, t2, p], or [p, p, p] when hideTitles is set. Every group slot must be an
		// object, because groupObj is used without a null check.
		if (null == groups) {
			return null;
		}
		int groupSize = groups.size();
		List<Object> pics = new ArrayList<Object>();

		for (int j = 0; j < groupSize; ++j) {
			JSONObject groupObj = AppUtils.getJArrayJObject(groups, j);
			if (!hideTitles) {
				pics.add(groupObj.getString("title"));
			}
			JSONArray jArray = groupObj.getJSONArray("data");
			if (null != jArray) {
				int size = jArray.size();
				for (int i = 0; i < size; ++i) {
					PicInfo item = parsePic(jArray.getJSONObject(i));
					if (null != item) {
						pics.add(item);
					}
				}
			}
		}
		return pics;
	}

	@Override
	public JSONArray parseResponse(String result) {
		JSONArray jArray = null;
		resultCode = -1;
		result = decodeBody(result);
		DebugLog.info(logTag, DebugLog.isDebug() ? "result = " + result : "");
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			if (null != jsonObject) {
				Integer intTmp = AppUtils.getIntJSONObject(jsonObject, "code");
				if (null != intTmp && intTmp == 0) {
					// Local mode returns no data here, so handleData receives null and keeps the
					// previous lists.
					if (!isLocal) {
						jArray = AppUtils.getUtilsJSONArray(jsonObject, "data");
					}
					intTmp = AppUtils.getIntJSONObject(jsonObject, "total");
					if (null != intTmp) {
						picTotal = intTmp;
					}
					resultCode = 0;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jArray;
	}

	public boolean isSuccess() {
		return resultCode == 0;
	}

	@Override
	protected boolean handleData(JSONArray datasArray) {
		if (datasArray == null) {
			return false;
		}
		groupedLists.clear();
		List<Object> groups = parseGroups(datasArray);
		groupedLists.put(1, groups);
		return true;
	}

	/**
	 * Description: 将服务器返回的使用过的图片json数据转换为PicInfo对象
	 * 
	 * @param jObj
	 *            :json对象
	 * @return PicInfo：转换后的PicInfo对象
	 */
	public PicInfo parsePic(JSONObject jObj) {
		if (null == jObj) {
			return null;
		} else {
			return PicInfoJsonClient.parsePicInfo(jObj);
		}
	}

	@Override
	protected String getRequestUrl() {
		// Local mode requests type 1; otherwise the type is 0.
		int type = 0;
		if (isLocal) {
			type = 1;
		}
		DebugLog.debug(logTag, DebugLog.isDebug() ? "getUrl=" + HttpUrls.getUsedPicsUrl(type) : "");
		return HttpUrls.getUsedPicsUrl(type);
	}

	@Override
	protected void saveToCache(JSONArray datasArray) {
		// leave empty
	}

	@Override
	protected void loadFromCache() {
		// leave empty
	}

}
