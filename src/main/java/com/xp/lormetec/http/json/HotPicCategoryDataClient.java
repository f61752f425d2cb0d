/*
 * Parses a JSON array of picture categories into HotPicCategory objects and rebuilds the inherited
 * modelTypes, infoMap and groupedLists from it. The type field chooses whether every category is
 * filed under group 0 or group 1. Each category gets cover ids, cover rectangles and a picture
 * list parsed through PicInfoJsonClient. Raw arrays are cached under the request URL with its
 * count parameter removed, and loadFromCache replays them through the same handleData path.
 */
package com.xp.lormetec.http.json;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.database.object.ModelRect;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.HotPicCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class HotPicCategoryDataClient extends
		BaseJsonDataClient<HotPicCategory> {

	/**
	 * Set this before data is handled; 0 files every category under group 0, and any other value
	 * files them under group 1.
	 */
	private int type = 0;

	public void setDataType(int type) {
		this.type = type;
	}

	/**
	 * Rebuilt on each successful handleData, so modelTypes always ends with exactly these two
	 * entries, types 0 and 1, both flagged new.
	 */
	private void initDefaultTypes() {
		modelTypes.clear();
		modelTypes = new ArrayList<ModelType>(2);
		ModelType modelType = new ModelType();
		modelType.setType(0);
		modelType.setName("朋友圈配图");
		modelType.setNew(true);
		modelTypes.add(modelType);
		modelType = new ModelType();
		modelType.setType(1);
		modelType.setName("表情");
		modelType.setNew(true);
		modelTypes.add(modelType);
	}

	@Override
	protected synchronized boolean handleData(JSONArray jArray) {
		DebugLog.debug(
				"HotPicCategoryJsonDataClient",
				DebugLog.isDebug() ? "jArray = " + jArray
						: "");
		if (jArray == null)
			return false;
		DebugLog.debug("HotPicCategoryJsonDataClient",
				DebugLog.isDebug() ? "jArray = " + jArray.toString() : "");
		initDefaultTypes();
		// Cleared first so that duplicate detection below only considers ids within this array.
		infoMap.clear();
		int size = jArray.size();
		List<HotPicCategory> listPic = null;
		List<HotPicCategory> listGif = null;
		// The list that is not selected by type gets capacity 1 and stays empty, but it is still
		// stored below.
		if (type == 0) {
			listPic = new ArrayList<HotPicCategory>(size);
			listGif = new ArrayList<HotPicCategory>(1);
		} else {
			listPic = new ArrayList<HotPicCategory>(1);
			listGif = new ArrayList<HotPicCategory>(size);
		}
		for (int i = 0; i < size; i++) {
			JSONObject jObject = AppUtils.getJArrayJObject(jArray, i);
			if (jObject == null)
				continue;
			Integer temp = AppUtils.getIntJSONObject(jObject, "id");
			// A category without an id is keyed as -1. A second id-less category is then skipped
			// as a duplicate.
			int id = -1;
			if (temp != null) {
				id = temp.intValue();
			}
			// The first occurrence of an id wins, and later entries with the same id are ignored
			// entirely.
			if (infoMap.get(id) != null) {
				continue;
			}
			HotPicCategory hotPicCategory = new HotPicCategory();
			hotPicCategory.setId(id);

			String name = jObject.getString("name");
			if (name == null)
				hotPicCategory.setName("");
			else if (name.equalsIgnoreCase("null")) {
				hotPicCategory.setName("");
			} else
				hotPicCategory.setName(name);
			String description = jObject.getString("description");
			if (description == null) {
				DebugLog.debug("HotPicCategoryJsonDataClient",
						"description is null");
				hotPicCategory.setDescription("");
			} else if (description.equalsIgnoreCase("null")) {
				hotPicCategory.setDescription("");
			} else {
				hotPicCategory.setDescription(description);
			}
			String coverImageList = jObject.getString("coverImageList");
			// Cover ids and coverConfig are read only when coverImageList is present and is not
			// the literal "null". Without cover ids, any rectangles are ignored too.
			if (!StringUtils.isEmpty(coverImageList)
					&& !"null".equals(coverImageList)) {
				long time = SystemClock.uptimeMillis();
				String[] arrayStr = coverImageList.split(",");
				DebugLog.debug("HotPicCategoryJsonDataClient", DebugLog.isDebug() ? "split time = "
						+ (SystemClock.uptimeMillis() - time) : "");
				if (arrayStr != null && arrayStr.length > 0) {
					int[] arrayInt = new int[arrayStr.length];
					for (int j = 0; j < arrayInt.length; j++) {
						try {
							// Unparseable parts become -1 so indexes stay aligned, for example
							// "12,ab,7" gives [12, -1, 7].
							arrayInt[j] = Integer.valueOf(arrayStr[j]);
						} catch (Exception e) {
							arrayInt[j] = -1;
							e.printStackTrace();
						}
					}
					hotPicCategory.setShowIdArray(arrayInt);
				}
				JSONArray jJArray = AppUtils.getUtilsJSONArray(jObject,
						"coverConfig");
				if (jJArray != null && jJArray.size() > 0) {
					ModelRect[] coverConfig = new ModelRect[jJArray.size()];
					for (int j = 0; j < coverConfig.length; j++) {
						// Each element is read as [left, top, right, bottom]. Null entries keep
						// the ModelRect defaults, and if a read throws, the sides already set are
						// kept and the rest stay default.
						JSONArray rectValues = jJArray.getJSONArray(j);
						ModelRect modelRect = new ModelRect();
						if (rectValues != null) {
							try {
								Integer side = rectValues.getInteger(0);
								if (side != null) {
									modelRect.left = side;
								}
								side = rectValues.getInteger(1);
								if (side != null) {
									modelRect.top = side;
								}
								side = rectValues.getInteger(2);
								if (side != null) {
									modelRect.right = side;
								}
								side = rectValues.getInteger(3);
								if (side != null) {
									modelRect.bottom = side;
								}
							} catch (Exception e) {
							}
						}
						coverConfig[j] = modelRect;
					}
					hotPicCategory.setRectArray(coverConfig);
				}
			}
			// The category is added to its list before its pictures are parsed; it is the same
			// object, so the pictures added afterwards still appear in the list.
			if (type == 0) {
				hotPicCategory.setType(0);
				listPic.add(hotPicCategory);
			} else {
				hotPicCategory.setType(1);
				listGif.add(hotPicCategory);
			}
			JSONArray jJArray = AppUtils.getUtilsJSONArray(jObject, "pics");
			if (jJArray != null && jJArray.size() > 0) {
				int s = jJArray.size();
				hotPicCategory.resetPicList(s);
				for (int j = 0; j < s; j++) {
					JSONObject jjObject = jJArray.getJSONObject(j);
					if (jjObject != null) {
						PicInfo picInfo = PicInfoJsonClient.parsePicInfo(jjObject);
						// Each picture is tagged with its category id so it can be traced back to
						// the category.
						picInfo.setPeituType(hotPicCategory.getId());
						hotPicCategory.getPicList().add(picInfo);
					}
				}
				// Called only after the picture list is fully filled.
				hotPicCategory.prepareAllPics();
			}
			infoMap.put(id, hotPicCategory);
		}
		DebugLog.debug("HotPicCategoryJsonDataClient",
				DebugLog.isDebug() ? "listPic.size = " + listPic.size()
						+ ", listGif.size = " + listGif.size()
						: "");
		// Both keys are always replaced, so stale lists from a previous type never remain.
		groupedLists.put(0, listPic);
		groupedLists.put(1, listGif);
		return true;
	}

	@Override
	protected String getRequestUrl() {
		// Built once and cached in url, and it does not depend on type.
		if (url == null) {
			url = HttpUrls.hotPicCategoryUrl
					+ "(0)";
		}
		return url;
	}

	@Override
	protected void saveToCache(JSONArray jArray) {
		DebugLog.debug("HotPicCategoryJsonDataClient",
				"saveLocalData getUrl = " + getRequestUrl());
		CacheManager cacheManager = CacheManager.getInstance(context);
		DebugLog.debug("HotPicCategoryJsonDataClient", "start saveLocalData");
		if (cacheManager != null) {
			// The key drops the count parameter so loadFromCache finds the same entry regardless
			// of the requested count.
			cacheManager.put(stripCountParam(getRequestUrl()),
					jArray.toString());
		}
		DebugLog.debug("HotPicCategoryJsonDataClient", "end saveLocalData");
	}

	@Override
	protected void loadFromCache() {
		super.loadFromCache();
		DebugLog.debug(
				"HotPicCategoryJsonDataClient",
				"initPicFromeLocal getUrl = "
						+ getRequestUrl());
		JSONArray jArray = null;
		try {
			// A JSONException leaves jArray null, and handleData then returns false without
			// touching the current data.
			jArray = JSON
					.parseArray(CacheManager.getInstance(context).get(stripCountParam(getRequestUrl())));
		} catch (JSONException e) {
		}
		handleData(jArray);
	}

	/**
	 * 获取去掉&count=参数的url
	 * */
	private String stripCountParam(String url) {
		if (url != null) {
			String[] temps = url.split("&count=");
			if (temps != null && temps.length > 0)
				url = temps[0];
		}
		return url;
	}
}
