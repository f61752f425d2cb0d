/*
 * Builds sticker groups from a two-level array. Each top-level element becomes a ModelType whose
 * type is its "id", and its "child" array becomes a list of SizedItem stored in groupedLists under
 * that type. Items are cached in infoMap by id, so a child id seen before reuses the existing item
 * without checking it again. Each group's new flag comes from comparing its flagTime with click
 * records read from the database. The whole parse runs while locked on this instance, and the
 * existing collections are added to rather than cleared.
 */
package com.xp.lormetec.http.json;

import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.object.ModelRecord;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TiezhiDataClient extends BaseJsonDataClient<SizedItem> {

	@Override
	protected boolean handleData(JSONArray jArr) {
		boolean result = false;

		if (jArr != null) {
			int length = jArr.size();
			if (length > 0) {
				synchronized (TiezhiDataClient.this) {
					JSONObject jobj;
					JSONArray childArr;
					SizedItem sizedItem;
					// 从数据库读出上次点击记录
					SparseArray<ModelRecord> timeList = DatabaseHelper.getClickedTypeInfoArray(2);
					ModelRecord flagInfo = null;
					for (int i = 0; i < length; i++) {
						jobj = AppUtils.getJArrayJObject(jArr, i);
						if (jobj == null) {
							continue;
						}
						ModelType modelType = new ModelType();
						Integer value = AppUtils.getIntJSONObject(jobj, "id");
						if (value != null) {
							modelType.setType(value);
						}
						// The id is the array index, which still counts skipped elements; for
						// example, element 2 gets id 2 even if element 0 was skipped.
						modelType.setId(i);
						modelType.setName(jobj.getString("name"));
						// A missing name or the text "null" skips the whole group, including its
						// children.
						if (modelType.getName() == null) {
							continue;
						}

						if (modelType.getName().equalsIgnoreCase("null")) {
							continue;
						}
						if (AppUtils.getLonJSONObject(jobj, "flagTime") != null) {
							modelType.setTime(jobj.getLongValue("flagTime"));
						}

						value = AppUtils.getIntJSONObject(jobj, "isNew");
						int isNew = -1;
						if (value != null) {
							isNew = value;
						}
						// The new flag is set only when isNew is 1; for any other value setNew is
						// not called.
						if (isNew == 1) {
							flagInfo = timeList.get(modelType.getType());

							// The group is new when no record exists for its type or the recorded
							// time differs. For example, a record of 100 and a flagTime of 120
							// give new, while equal times give not new.
							if (flagInfo == null || modelType.getTime() != flagInfo.getTime()) {
								// 内存中不存在或者被点击过且后台更新时间更新了
								modelType.setNew(true);
							} else {
								// 内存中存在且被点击过,且后台更新时间第一次访问的时间完全一致的
								modelType.setNew(false);
							}
						}

						// 这边取出贴纸信息
						childArr = AppUtils.getUtilsJSONArray(jobj, "child");
						// A group without a child array is skipped before it is added to
						// modelTypes. A group whose children are all rejected is still added, with
						// an empty list.
						if (childArr == null) {
							continue;
						}
						int size = childArr.size();
						this.modelTypes.add(modelType);

						List<SizedItem> items = new ArrayList<SizedItem>(size);

						for (int j = 0; j < size; j++) {
							jobj = childArr.getJSONObject(j);
							if (jobj == null) {
								continue;
							}

							value = AppUtils.getIntJSONObject(jobj, "id");
							// A missing child id becomes -1, so every id-less child shares that
							// key and reuses the first one cached under it.
							int id = value != null ? value : -1;
							sizedItem = infoMap.get(id);
							if (sizedItem == null) {
								sizedItem = new SizedItem();
								sizedItem.setId(id);
								sizedItem.setName(jobj.getString("url"));
								// An empty or "null" url, a width of 0 or a height of 0 drops the
								// child without caching it, so a later child with the same id is
								// checked afresh.
								if (StringUtils.isEmpty(sizedItem.getName())) {
									continue;
								}

								if (sizedItem.getName().equalsIgnoreCase("null")) {
									continue;
								}

								value = AppUtils.getIntJSONObject(jobj, "width");
								if (value != null) {
									sizedItem.setWidth(value);
								}
								if (sizedItem.getWidth() == 0) {
									continue;
								}

								value = AppUtils.getIntJSONObject(jobj, "height");
								if (value != null) {
									sizedItem.setHeight(value);
								}
								if (sizedItem.getHeight() == 0) {
									continue;
								}

								infoMap.put(id, sizedItem);
							}
							items.add(sizedItem);
						}

						// Keyed by the group's type from "id", not by the index stored with setId.
						this.groupedLists.put(modelType.getType(), items);
					}
					DebugLog.print("TiezhiJsonDataClient", "mTypeList.size = " + this.modelTypes.size());
					result = true;
				}
				// result stays false for a null or empty array and becomes true once any array is
				// processed.
				DebugLog.print("TiezhiJsonDataClient", "end initWidtharray");
			}
		}

		return result;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.tiezhiUrl;
	}

}
