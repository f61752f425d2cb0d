/*
 * Loads the topic list for a topic id and turns each entry into a TopicInfo held in the
 * SquareInfoCache singleton. parseResponse checks the code and records hasMore. handleData clears
 * modelTypes, infoMap and groupedLists, then stores the parsed list as group 1. parseTopics reuses
 * the TopicInfo the cache returns for a known id and updates it instead of creating a new one. The
 * client's own cache hooks are empty.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载话题列表数据
 */
public class TopicListClient extends BaseJsonDataClient<TopicInfo> {
	/**
	 * Used to build the request URL; set it with setTopicId before the request.
	 */
	private int topicId;
	/**
	 * Written only on a code-0 response: true when hasmore is exactly 1 and false otherwise. Other
	 * outcomes keep its previous value.
	 */
	boolean hasMore = false;

	int resultCode = -1;// 结果码，-1：初始化状态，0：成功，1：失败

	/**
	 * Description: 解析话题列表json数据，新话题会存入缓存
	 * 
	 * @param jArray
	 *            : json
	 * @return List<TopicInfo>: 返回话题列表
	 */
	public static List<TopicInfo> parseTopics(JSONArray jArray) {
		if (null == jArray) {
			return null;
		}
		int size = jArray.size();
		List<TopicInfo> topics = new ArrayList<TopicInfo>(size);
		for (int j = 0; j < size; ++j) {
			JSONObject jtmp = AppUtils.getJArrayJObject(jArray, j);
			if (null != jtmp) {
				// An entry without id falls back to -1, so all such entries are looked up in the
				// cache under -1.
				long temp = -1;
				Long logTmp = AppUtils.getLonJSONObject(jtmp, "id");
				if (null != logTmp) {
					temp = logTmp;

				}
				// The cache is checked first, and a new TopicInfo is registered with it only when
				// none is found for this id.
				TopicInfo topicInfo = SquareInfoCache.getInstance()
						.getTopicInfo(temp);
				if (null == topicInfo) {
					topicInfo = new TopicInfo();
					topicInfo.setId(temp);
					SquareInfoCache.getInstance().putTopicInfo(topicInfo);
				}
				// 话题名称(name)
				String topicName = jtmp.getString("name");
				// A missing name, or the literal text null in any letter case, is stored as an
				// empty string. content follows the same rule below.
				if (topicName == null) {
					topicInfo.setName("");
				} else if (topicName.equalsIgnoreCase("null")) {
					topicInfo.setName("");
				} else {
					topicInfo.setName(topicName);
				}
				// 话题内容(content)
				String topicContent = jtmp.getString("content");
				if (topicContent == null) {
					topicInfo.setContent("");
				} else if (topicContent.equalsIgnoreCase("null")) {
					topicInfo.setContent("");
				} else {
					topicInfo.setContent(topicContent);
				}

				// 时间
				Long time = AppUtils.getLonJSONObject(jtmp, "time");
				if (null != time) {
					topicInfo.setTime(time);
				}
				Long count = AppUtils.getLonJSONObject(jtmp, "statusCount");
				if (null != count) {
					topicInfo.setStatusCount(count);
				}
				JSONArray jPic = AppUtils.getUtilsJSONArray(jtmp, "pics");
				// initPicList runs only when pics has entries, so a missing or empty pics leaves a
				// reused topic's picture list as it was.
				if (null != jPic && jPic.size() > 0) {
					int jSize = jPic.size();
					topicInfo.initPicList(jSize);
					for (int i = 0; i < jSize; ++i) {
						JSONObject picJObject = jPic.getJSONObject(i);
						if (null != picJObject) {
							PicInfo picTmp = PicInfoJsonClient
									.parsePicInfo(picJObject);
							topicInfo.getPicList().add(picTmp);
						}
					}
				}
				topics.add(topicInfo);
			}
		}
		DebugLog.info("GetTopicListDataClient", DebugLog.isDebug() ? "list.size = " + topics.size() : "");
		return topics;
	}

	@Override
	public JSONArray parseResponse(String result) {
		JSONArray jArray = null;
		// resultCode becomes 0 on code 0 and 1 on another code or a null parse result. A
		// JSONException leaves it at -1, so isSuccess is false in either failure case.
		resultCode = -1;
		result = decodeBody(result);
		DebugLog.info("GetTopicListDataClient", DebugLog.isDebug() ? "result = " + result : "");
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			if (null != jsonObject) {
				Integer intTmp = AppUtils.getIntJSONObject(jsonObject, "code");
				if (null != intTmp && intTmp == 0) {
					resultCode = intTmp;
					intTmp = AppUtils.getIntJSONObject(jsonObject, "hasmore");
					DebugLog.debug("GetTopicListDataClient", "temp=" + intTmp);
					if (null != intTmp && intTmp == 1) {// 有更多
						hasMore = true;
					} else {// 没有更多或者hasMore没有拿到
						hasMore = false;
					}
					jArray = AppUtils.getUtilsJSONArray(jsonObject, "data");
				} else {
					resultCode = 1;
				}
			} else {
				resultCode = 1;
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
	protected boolean handleData(JSONArray datasArray) {
		if (datasArray == null) {
			return false;
		}
		// All three collections are emptied so that nothing from an earlier response survives
		// beside the new group 1.
		clearTopics();
		infoMap.clear();
		groupedLists.clear();
		List<TopicInfo> topics = parseTopics(datasArray);
		groupedLists.put(1, topics);
		return true;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getTopicListUrl(this.topicId);
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	@Override
	protected void saveToCache(JSONArray datasArray) {
		// leave empty
	}

	@Override
	protected void loadFromCache() {
		// leave empty
	}

	public boolean isSuccess() {
		return resultCode == 0;
	}

	/**
	 * Empties only modelTypes; handleData clears infoMap and groupedLists itself.
	 */
	protected void clearTopics() {
		modelTypes.clear();
	}
}
