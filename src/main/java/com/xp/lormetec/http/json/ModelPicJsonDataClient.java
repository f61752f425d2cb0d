/*
 * Turns the server's template list into the client's shared collections. Each top-level entry
 * becomes a ModelType in modelTypes, and its "child" entries become ModelPic objects stored in
 * infoMap by id and grouped in groupedLists by type id. Each pic is matched against the copy
 * stored in the database: when that copy's frame file is already on disk, the pic is marked
 * finished and reuses the stored path. Stored pics left unmatched are passed to onDataChanged. The
 * whole rebuild runs while holding this instance's lock, and getRequestUrl builds the request from
 * the app's version name.
 */
package com.xp.lormetec.http.json;

import android.os.SystemClock;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.object.BaseModel;
import com.xp.lormetec.database.object.ModelFrame;
import com.xp.lormetec.database.object.ModelPic;
import com.xp.lormetec.database.object.ModelRecord;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 模板下载client
 */
public class ModelPicJsonDataClient extends BaseJsonDataClient<ModelPic> {

	/**
	 * Indexes every stored template pic by id so handleData can look up each server pic's stored
	 * copy. The list returned by the database helper is emptied once indexed, because only the
	 * SparseArray is used afterwards.
	 */
	private SparseArray<ModelPic> queryDatabasePics() {
		List<ModelPic> dbPics = DatabaseHelper.getModelPics();
		Iterator<ModelPic> iterator = dbPics.iterator();
		SparseArray<ModelPic> pics = new SparseArray<ModelPic>();
		while (iterator.hasNext()) {
			ModelPic next = iterator.next();
			pics.put(next.getId(), next);
		}
		dbPics.clear();
		return pics;
	}

	/**
	 * A missing pic, a missing frame or a null path all give false. So does a file that does not
	 * exist or is 1000 bytes or smaller. A 1000-byte file is therefore not downloaded, while a
	 * 1001-byte file is.
	 */
	private boolean isPicDownloaded(ModelPic backupPic) {
		if (backupPic != null && backupPic.getFrame() != null
				&& backupPic.getFrame().getPath() != null) {
			File file = new File(backupPic.getFrame().getPath());
			if (file.exists() && file.length() > 1000) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean handleData(JSONArray arr) {
		if (arr == null) {
			return false;
		}
		// This map shrinks while parsing, since each server pic whose stored copy is downloaded is
		// removed. What reaches onDataChanged is the stored pics without a downloaded match.
		SparseArray<ModelPic> pics = queryDatabasePics();
		DebugLog.d("ModelPicJsonDataClient_size",
				DebugLog.isDebug() ? "begin database size = " + pics.size()
						: "");

		int aSize = arr.size();
		if (aSize > 0) {
			// Holding this instance's lock keeps modelTypes, infoMap and groupedLists from being
			// read or rebuilt by another caller halfway through.
			synchronized (ModelPicJsonDataClient.this) {
				initCollections(arr, "child");
				// These are click records keyed by type id, used below to decide whether a type
				// shows as new.
				SparseArray<ModelRecord> typeInfoArray = DatabaseHelper
						.getClickedTypeInfoArray(1);
				int finishSize = 0;
				for (int i = 0; i < aSize; i++) {
					JSONObject typeObject = AppUtils.getJArrayJObject(arr, i);
					if (typeObject == null) {
						continue;
					}
					ModelType type = new ModelType();
					Integer typeId = AppUtils.getIntJSONObject(typeObject, "typeid");
					if (typeId != null) {
						type.setId(typeId);
					}
					type.setIndex(i);
					String typeName = typeObject.getString("typename");
					// A missing name and the literal text "null" (in any case) both fall back to
					// the default name.
					if (typeName == null) {
						type.setName("表情");
					} else if (typeName.equalsIgnoreCase("null")) {
						type.setName("表情");
					} else {
						type.setName(typeName);
					}
					Integer order = AppUtils.getIntJSONObject(typeObject, "order");
					if (order != null) {
						type.setOrder(order);
					}
					if (AppUtils.getLonJSONObject(typeObject, "flagTime") != null) {
						type.setTime(typeObject.getLongValue("flagTime"));
					}
					Integer isNew = AppUtils.getIntJSONObject(typeObject, "isNew");
					// A missing isNew counts as 0, and only the value 1 ever calls setNew.
					if (isNew == null) {
						isNew = 0;
					}

					if (isNew == 1) {
						DebugLog.d("ModelPicJsonDataClient",
								"id = " + type.getId() + " is new, typetime = "
										+ type.getTime());
						ModelRecord typeInfo = typeInfoArray.get(type.getId());
						// The new mark is cleared only when a click record exists with the same
						// flagTime. For example, a server time of 1000 and a record time of 1000
						// gives not new, while a record of 900 or no record gives new.
						if (typeInfo != null
								&& type.getTime() == typeInfo.getTime()) {
							type.setNew(false);
						} else {
							type.setNew(true);
						}
					}
					Integer filterValue = AppUtils.getIntJSONObject(typeObject,
							"androidDefaultFilter");
					if (filterValue != null) {
						type.setDefaultFilter(filterValue);
					}
					Integer avatarType = AppUtils.getIntJSONObject(typeObject,
							"avatarType");
					if (avatarType != null) {
						type.setDefaultHeadType(avatarType);
					}

					JSONArray childArray = AppUtils.getUtilsJSONArray(typeObject,
							"child");
					// A type with no children is dropped entirely: it is added neither to
					// modelTypes nor to groupedLists.
					if (childArray == null || childArray.size() == 0) {
						continue;
					}
					modelTypes.add(type);
					List<ModelPic> infos = new ArrayList<ModelPic>(
							childArray.size());
					int childSize = childArray.size();
					for (int j = 0; j < childSize; j++) {
						JSONObject info = childArray.getJSONObject(j);
						if (info == null) {
							continue;
						}
						Integer id = AppUtils.getIntJSONObject(info, "id");
						// Every pic without an id shares the key -1, so only the first one parsed
						// is built and later ones reuse it.
						if (id == null) {
							id = -1;
						}
						// A pic already present in infoMap is reused unchanged. The same object
						// can then sit in several type lists, with its fields taken from its first
						// occurrence.
						ModelPic pic = infoMap.get(id);
						if (pic == null) {
							pic = new ModelPic();
							pic.setName(info.getString("name"));
							pic.setId(id);
							pic.setShowPath(info.getString("slpath"));
							pic.setCreatePath(AppFileDirs.getPicTmpDir()
									+ File.separator + pic.getFileName());
							// If a generated file already exists at the temp path, the pic is
							// marked as created without any further work.
							if (new File(pic.getCreatePath()).exists()) {
								pic.setCreateState(BaseModel.CREATE_STATE.SUCCESS);
							}
							Integer width = AppUtils.getIntJSONObject(info,
									"width");
							if (width == null) {
								width = 0;
							}
							// A missing or zero width or height becomes 300. For example, no width
							// with a height of 480 gives 300 by 480.
							if (width == 0) {
								pic.setRealWidth(300);
							} else {
								pic.setRealWidth(width);
							}
							Integer height = AppUtils.getIntJSONObject(info,
									"height");
							if (height == null) {
								height = 0;
							}
							if (height == 0) {
								pic.setRealHeight(300);
							} else {
								pic.setRealHeight(height);
							}
							pic.setOrder(info.getString("order"));
							pic.getFrame().setPath(info.getString("path"));
							Integer left = AppUtils.getIntJSONObject(info,
									"left");
							if (left != null) {
								pic.getFrame().getRect().left = left;
							}
							Integer top = AppUtils.getIntJSONObject(info,
									"top");
							if (top != null) {
								pic.getFrame().getRect().top = top;
							}
							Integer right = AppUtils.getIntJSONObject(info,
									"right");
							if (right != null) {
								pic.getFrame().getRect().right = right;
							}
							Integer bottom = AppUtils.getIntJSONObject(info,
									"bottom");
							if (bottom != null) {
								pic.getFrame().getRect().bottom = bottom;
							}
							Integer position = AppUtils.getIntJSONObject(info,
									"position");
							if (position != null) {
								pic.getFrame().setPosition(position);
							}
							Double degree = AppUtils.getDoubJSONObject(info,
									"angle");
							// Presence is checked through the helper, then the value is read again
							// and narrowed to float.
							if (degree != null) {
								pic.getFrame().setDegree(
										(float) info.getDoubleValue("angle"));
							}

							Integer ljType = AppUtils.getIntJSONObject(info,
									"ljtype");
							if (ljType != null) {
								pic.setLvjingType(ljType);
							}

							ModelPic backupPic = pics.get(id);
							if (backupPic != null) {
								// Only a stored copy with a file on disk counts. A stored copy
								// without one leaves the pic in its default download state and
								// stays in pics.
								if (isPicDownloaded(backupPic)) {
									DebugLog.d("ModelPicJsonDataClient", "id = " + id
											+ " is already download");
									pic.setDownloadState(ModelFrame.DOWNLOAD_STATUS.DOWNLOAD_FINISH);
									// This counter is used only in the debug log below.
									finishSize++;
									pic.getFrame().setDownloadStatus(
											ModelFrame.DOWNLOAD_STATUS.DOWNLOAD_FINISH);
									// The stored local path replaces the path just parsed from the
									// server.
									pic.getFrame().setPath(
											backupPic.getFrame().getPath());
									pics.remove(id);
								} else {
									DebugLog.d("ModelPicJsonDataClient",
											"id = "
													+ id
													+ " is not already download 1"
													+ ", path = "
													+ backupPic.getFrame()
															.getPath());
								}
							} else {
								DebugLog.d("ModelPicJsonDataClient", "id = " + id
										+ " is not already download 0");
							}
							this.infoMap.put(id, pic);
						}
						infos.add(pic);
					}
					// Lists are keyed by type id, so a later type with the same id replaces an
					// earlier type's list.
					this.groupedLists.put(type.getId(), infos);
				}
				DebugLog.d("ModelPicJsonDataClient", DebugLog.isDebug() ? ("mTypeList.size = "
						+ modelTypes.size() + ", mTotal = " + total) : "");
				DebugLog.d("ModelPicJsonDataClient_size",
						DebugLog.isDebug() ? "server pic size = "
								+ this.infoMap.size() : "");
				DebugLog.d("ModelPicJsonDataClient_size",
						DebugLog.isDebug() ? "end database size = "
								+ pics.size() : "");
				DebugLog.d("ModelPicJsonDataClient_size",
						DebugLog.isDebug() ? "finishSize = " + finishSize : "");
				// This is called while still holding the lock, with only the leftover stored pics.
				onDataChanged(pics);
			}
			DebugLog.d("ModelPicJsonDataClient", DebugLog.isDebug() ? "end initWidtharray typeSize = "
					+ modelTypes.size()
					+ ", time = "
					+ SystemClock.uptimeMillis() + ", hashcode = " + hashCode()
					: "");
			// True whenever the array is non-empty, even if every entry was skipped; an empty
			// array returns false.
			return true;
		}
		return false;
	}

	@Override
	protected String getRequestUrl() {
		// The request URL is built from the version name in the current device info.
		String url = HttpUrls.getModelPicUrl(MakePicConfig.getConfig()
				.getDeviceInfo().getVersionName());
		DebugLog.d("ModelPicJsonDataClient", "url = " + url);
		return url;
	};
}
