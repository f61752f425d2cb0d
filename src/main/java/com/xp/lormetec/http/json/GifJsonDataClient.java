/*
 * Turns the server's emoticon catalogue into in-memory models. handleData walks an array of type
 * objects, where each type holds a "child" array of GIFs and each GIF holds a "frame" array, and
 * fills the inherited modelTypes, infoMap (GIFs by gid) and groupedLists (GIF lists by typeid).
 * Before parsing, it indexes the GIFs already stored in the database, so frames whose files are
 * still on disk are reused rather than fetched again. Old GIFs that end up fully matched are
 * dropped from that index, and the rest go to onDataChanged once parsing ends. The whole refill
 * runs inside synchronized(this).
 */
package com.xp.lormetec.http.json;

import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.object.BaseModel;
import com.xp.lormetec.database.object.ModelFrame;
import com.xp.lormetec.database.object.ModelGif;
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

public class GifJsonDataClient extends BaseJsonDataClient<ModelGif> {

	/**
	 * 将数据库里已经存储的数据按照gifId进行索引
	 * 
	 * @return index by gifId
	 */
	private SparseArray<ModelGif> indexGifsById() {
		// The source list is cleared once it is indexed, so only the SparseArray keeps references;
		// if two stored GIFs share an id, the last one read wins.
		List<ModelGif> gifs = DatabaseHelper.getModelGifs();
		Iterator<ModelGif> iterator = gifs.iterator();
		SparseArray<ModelGif> oldGifs = new SparseArray<ModelGif>();
		while (iterator.hasNext()) {
			ModelGif gif = iterator.next();
			oldGifs.put(gif.getId(), gif);
		}
		gifs.clear();
		return oldGifs;
	}

	/**
	 * 处理从服务器端得来的表情数据
	 */
	@Override
	protected boolean handleData(JSONArray data) {
		
		if (data == null) {
			return false;
		}
		// Indexed before parsing so each incoming gid can be matched with its stored copy; entries
		// are removed below only for GIFs whose frames all still exist on disk.
		SparseArray<ModelGif> oldGifs = indexGifsById();
		int len = data.size();
		if (len > 0) {

			JSONObject typeObject;

			Integer value;

			synchronized (this) {

				initCollections(data,"child");
				// Saved records keyed by type value; a record's time is compared with the type's
				// flagTime to decide whether a type flagged new is still shown as new.
				SparseArray<ModelRecord> map = DatabaseHelper
						.getClickedTypeInfoArray(1);
				for (int i = 0; i < len; i++) {
					typeObject = AppUtils.getJArrayJObject(data, i);
					if (null == typeObject) {
						continue;
					}
					ModelType type = new ModelType();
					value = AppUtils.getIntJSONObject(typeObject, "typeid");
					if (value != null) {
						type.setType(value);
					}
					// The id is the position in the server array, while the grouping key used
					// below is the typeid value.
					type.setId(i);

					String typeName = typeObject.getString("typename");
					// A missing name and the literal text "null" both fall back to the default
					// label.
					if (typeName == null) {
						type.setName("表情");
					} else if (typeName.equalsIgnoreCase("null")) {
						type.setName("表情");
					} else
						type.setName(typeName);
					
					value = AppUtils.getIntJSONObject(typeObject, "order");
					if (value != null) {
						type.setOrder(value);
					}

					if (AppUtils.getLonJSONObject(typeObject,
							"flagTime") != null)
						type.setTime(typeObject
								.getLongValue("flagTime"));

					value = AppUtils.getIntJSONObject(typeObject,
							"isNew");

					// Only isNew == 1 changes the flag; a missing value counts as 0 and leaves the
					// type's default. Example: isNew 1 with flagTime 500 and a stored record time
					// of 500 gives not new, while a record time of 400 or no record gives new.
					if (value == null)
						value = 0;
					if (value == 1) {
						DebugLog.log("ModelGifJsonDataClient", "id = "
								+ type.getType() + " is new, modelTime = "
								+ type.getTime());
						ModelRecord record = map.get(type.getType());
						if (null != record) {
							if (type.getTime() == record.getTime()) {
								type.setNew(false);
							} else {
								type.setNew(true);
							}
						} else {
							type.setNew(true);
						}
					}

					value = AppUtils.getIntJSONObject(typeObject,
							"androidDefaultFilter");
					if (value != null) {
						type.setDefaultFilter(value);
					}

					value = AppUtils.getIntJSONObject(typeObject,
							"avatarType");
					if (value != null) {
						type.setDefaultHeadType(value);
					}

					JSONArray gifArray = AppUtils
							.getUtilsJSONArray(typeObject,"child");
					// A type with no GIFs is skipped before it reaches modelTypes, so it gets
					// neither a type entry nor a group.
					if (null == gifArray || gifArray.size() == 0)
						continue;

					modelTypes.add(type);
					int len1 = gifArray.size();
					JSONObject gifObject;
					List<ModelGif> gifs = new ArrayList<ModelGif>(len1);
					for (int k = 0; k < len1; k++) {

						gifObject = gifArray.getJSONObject(k);
						if (gifObject == null) {
							continue;
						}

						int gifid = -1;
						value = AppUtils.getIntJSONObject(gifObject, "gid");
						if (value != null) {
							gifid = value.intValue();
						}
						// A gid already parsed under an earlier type reuses that same ModelGif, so
						// a GIF listed in two types is one object in both groups; a missing gid
						// becomes -1, so all such GIFs share one model.
						ModelGif current = infoMap.get(gifid);
						ModelGif oldGif = oldGifs.get(gifid);
						if (null == current) {
							current = new ModelGif();
							current.setName(gifObject
									.getString("name"));
							current.setId(gifid);
							current.setShowPath(gifObject
									.getString("slpath"));
							value = AppUtils.getIntJSONObject(gifObject,
									"delay");
							if (value != null) {
								current.setDelay(value);
							}

							value = AppUtils.getIntJSONObject(gifObject,
									"isSlow");
							if (value != null && value == 1) {
								current.setSlow(true);
							}

							current.setOrder(gifObject
									.getString("order"));
							// If the rendered file for this GIF already exists in the temp picture
							// dir, its create state starts as SUCCESS.
							current.setCreatePath(AppFileDirs.getPicTmpDir()
									+ File.separator + current.getFileName());
							File file = new File(current.getCreatePath());
							if (file.exists()) {
								current.setCreateState(BaseModel.CREATE_STATE.SUCCESS);
							}

							int width = 0;
							value = AppUtils.getIntJSONObject(gifObject,
									"width");
							if (null != value) {
								width = value;
							}
							// A missing or zero width or height falls back to 300.
							if (width == 0)
								current.setRealWidth(300);
							else
								current.setRealWidth(width);

							int height = 0;
							value = AppUtils.getIntJSONObject(gifObject,
									"height");
							if (null != value) {
								height = value.intValue();
							}
							if (height == 0)
								current.setRealHeight(300);
							else
								current.setRealHeight(height);

							JSONArray frameArray = AppUtils
									.getUtilsJSONArray(gifObject,"frame");
							// A GIF without a "frame" array is neither put into infoMap nor added
							// to this type's list.
							if (null == frameArray)
								continue;

							boolean allFramesInFile = true;
							int len2 = frameArray.size();
							current.resetFrames(len2);
							ModelFrame frame;
							JSONObject frameObject;
							// Frames are matched with the stored GIF by index j; a null frame
							// object is skipped but still takes up its index.
							for (int j = 0; j < len2; j++) {
								frame = new ModelFrame();
								frameObject = frameArray.getJSONObject(j);
								if (frameObject == null)
									continue;
								frame.setPath(frameObject
										.getString("framepath"));
								value = AppUtils.getIntJSONObject(frameObject,
										"left");
								if (null != value)
									frame.getRect().left = value;
								value = AppUtils.getIntJSONObject(frameObject,
										"top");
								if (null != value)
									frame.getRect().top = value;
								value = AppUtils.getIntJSONObject(frameObject,
										"right");
								if (null != value)
									frame.getRect().right = value;
								value = AppUtils.getIntJSONObject(frameObject,
										"bottom");
								if (null != value)
									frame.getRect().bottom = value;
								value = AppUtils.getIntJSONObject(frameObject,
										"position");
								if (null != value)
									frame.setPosition(value);
								if (AppUtils.getDoubJSONObject(frameObject,
										"angle") != null)
									frame.setDegree((float) frameObject
											.getDoubleValue("angle"));
								frame.setModelId(current.getId());

								current.getFrameList().add(frame);
								if(oldGif != null) {
									ModelFrame oldFrame = oldGif.getFrame(j);
									if(oldFrame != null && oldFrame.getPath() != null) {
										File gifFile = new File(oldFrame.getPath());
										// A stored frame counts as downloaded only if its file
										// exists and is over 1000 bytes, in which case its local
										// path replaces the server path; otherwise the flag is
										// cleared and any short file is deleted. An old frame with
										// no path leaves the flag unchanged.
										if(oldFrame != null
												&& oldFrame.getPath() != null && gifFile.exists() && gifFile.length() > 1000L) {
											frame.setPath(oldFrame.getPath());
											frame.setDownloadStatus(ModelFrame.DOWNLOAD_STATUS.DOWNLOAD_FINISH);
										} else {
											allFramesInFile = false;
											if(gifFile.exists())gifFile.delete(); 
										}
									}
								}
							}
							
							// A stored GIF whose frames were all reused is marked finished and
							// removed from oldGifs; a new gid, or one with frames missing, stays
							// out of that branch.
							if(oldGif != null) {
								if(allFramesInFile) {
									DebugLog.log("ModelGifJsonDataClient", "id  = " + oldGif.getId() + " already download");
									current.setDownloadState(ModelFrame.DOWNLOAD_STATUS.DOWNLOAD_FINISH);
									oldGifs.remove(gifid);
								} else {
									DebugLog.log("ModelGifJsonDataClient",  "id  = " + oldGif.getId() + " not already download 1");
								}
							} else {
								DebugLog.log("ModelGifJsonDataClient",  "id  = " + gifid + " not already download 0");
							}
							infoMap.put(gifid, current);
							
						}
						gifs.add(current);
					}
					// Keyed by typeid; if two types share a typeid, the later list replaces the
					// earlier one.
					groupedLists.put(type.getType(), gifs);
				}
				
				// Receives the stored GIFs that this response did not fully match, including any
				// gid the server no longer sends.
				onDataChanged(oldGifs);
				
			}

			DebugLog.log("ModelGifJsonDataClient",
					DebugLog.isEnabled() ? "end initWidtharray typeSize = "
							+ modelTypes.size() : "");

			// True only when the array had entries; null or empty input returns false without
			// calling onDataChanged.
			return true;
		}
		return false;
	}

	@Override
	protected String getRequestUrl() {
		// The request URL depends on the app's version name.
		String ret = HttpUrls.getGifModelUrl(MakePicConfig.getConfig().getDeviceInfo()
				.getVersionName());
		DebugLog.log("ModelGifJsonDataClient", "getUrl = " + ret);
		return ret;
	}

}
