/*
 * Fetches one page of the themed-expression home feed and flattens its "data" array into one mixed
 * list of display items. parseResponse decodes the body, checks the envelope code, records hasmore
 * and timestamp, and returns the data array. handleData then clears groupedLists and runs
 * parseExpressions, which sends each entry by its string "type" to parseExpression or
 * parseCategory. A type "8" entry is expanded into several rows instead of one. Only page 0 goes
 * through the parent's cache hooks.
 */
package com.xp.lormetec.http.json;

import android.graphics.Rect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BaseRecommendThemeExpression;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.BiaoqingToutiaoHomeInfo;
import com.xp.lormetec.http.json.object.BiaoqingToutiaoHomeInfo.BiaoqingToutiaoInfo;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.RecommendSoundExpTheme;
import com.xp.lormetec.http.json.object.RecommendSpecialSubSort;
import com.xp.lormetec.http.json.object.RecommendThemeExpression;
import com.xp.lormetec.http.json.object.RecommendThemeExpression.RecommendThemeItem;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.http.json.object.TopicHomeModel;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeExpListClient extends BaseJsonDataClient<NormalBaseObj> {

	private final String logTag = "GetThemeExpJsonDataClient";
	/**
	 * Holds the server timestamp from the latest successful response. It keeps its earlier value
	 * when the field is absent.
	 */
	private long lastTimestamp;// 更新时间

	/**
	 * These keys read the top-level envelope. hasmoreKey is all lowercase, while hasMoreKey below
	 * is read from each feed entry.
	 */
	private final String codeKey = "code";
	private final String hasmoreKey = "hasmore";


	private final String idKey = "id";
	private final String typeKey = "type";
	private final String layoutKey = "layout";
	private final String hasMoreKey = "hasMore";
	private final String itemsKey = "items";

	private final String configKey = "config";
	private final String picsKey = "pics";
	private final String detailKey = "detail";
	private final String resourceKey = "resource";

	private final String normalSecondClassifyKey = "normalSecondClassify";
	private final String isShowDesKey = "isShowDes";

	private final String configIdKey = "configId";
	private final String isNewKey = "isNew";

	private final String timestampKey = "timestamp";

	/**
	 * Page number that builds the request URL and decides caching; only 0 takes the cache path.
	 */
	private int page;

	/**
	 * Stays -1 until a successful response. It then holds the envelope's hasmore value, where
	 * getIntValue gives 0 when the field is absent.
	 */
	private int hasMoreFlag = -1;

	private int resultCode = -1;//结果码，-1：初始化状态，0：成功，1：失败
	/**
	 * Flat list built by the latest handleData. Each element carries a dataType string telling its
	 * row kind.
	 */
	private List<Object> resultItems;

	/**
	 * Types 0, 1, 3, 5 and 9 become theme lists, 2 a picture block with rectangles, 4 topics, 7
	 * headlines and 8 sound themes; any other type returns null. The common fields id, name,
	 * resource, layout and hasMore are then copied, and each optional integer is set only when
	 * present.
	 */
	private BaseRecommendThemeExpression parseExpression(JSONObject jsonObject, String type) {
		if (null == jsonObject) return null;
		BaseRecommendThemeExpression res = null;
		if ("0".equals(type) || "1".equals(type) || "3".equals(type) || "5".equals(type) || "9".equals(type)) {
			res = new RecommendThemeExpression();
			((RecommendThemeExpression) res).setItemList(parseThemeItems(AppUtils.getUtilsJSONArray(jsonObject, itemsKey), "3".equals(type) ? "homeImage" : "coverImage"));
			// When isItemListEmpty reports true, the entry is dropped by returning null, and the
			// caller skips it.
			if (((RecommendThemeExpression) res).isItemListEmpty()) return null;
		} else if ("2".equals(type)) {
			// config is read as a list of four-integer rectangles and pics as picture info.
			// configId is set only when present.
			res = new RecommendSpecialSubSort();
			((RecommendSpecialSubSort) res).setPositionList(parseRects(AppUtils.getUtilsJSONArray(jsonObject, configKey)));
			((RecommendSpecialSubSort) res).setPicList(parsePics(AppUtils.getUtilsJSONArray(jsonObject, picsKey)));
			Integer configId = AppUtils.getIntJSONObject(jsonObject, configIdKey);
			if (configId != null) {
				((RecommendSpecialSubSort) res).setConfigId(configId);
			}
		} else if ("4".equals(type)) {
			res = new TopicHomeModel();
			JSONArray jItems = AppUtils.getUtilsJSONArray(jsonObject, itemsKey);
			((TopicHomeModel) res).setTopicInfos(TopicListClient.parseTopics(jItems));
		} else if ("7".equals(type)) {
			res = new BiaoqingToutiaoHomeInfo();
			JSONArray jItems = AppUtils.getUtilsJSONArray(jsonObject, itemsKey);
			((BiaoqingToutiaoHomeInfo) res).setBiaoqingToutiaoInfos(parseToutiaoList(jItems));
		} else if ("8".equals(type)) {
			res = new RecommendSoundExpTheme();
			JSONArray jItems = AppUtils.getUtilsJSONArray(jsonObject, itemsKey);
			((RecommendSoundExpTheme) res).setSoundExpThemeInfoList(SoundExpThemeListLoader.parseSoundExpThemes(jItems));
		} else {
			return null;
		}
		Integer intTmp = AppUtils.getIntJSONObject(jsonObject, idKey);
		if (intTmp != null) {
			res.setRecommendId(intTmp);
		}
		res.setName(jsonObject.getString("name"));
		res.setResource(jsonObject.getString(resourceKey));
		intTmp = AppUtils.getIntJSONObject(jsonObject, layoutKey);
		if (intTmp != null) {
			res.setLayout(intTmp);
		}
		intTmp = AppUtils.getIntJSONObject(jsonObject, hasMoreKey);
		if (intTmp != null) {
			res.setHasMore(intTmp);
		}

		return res;
	}

	/**
	 * Builds a second-level category from id, name, the optional normalSecondClassify flag and its
	 * pictures. A missing pics array yields an empty list rather than null, because size falls
	 * back to 0.
	 */
	private BiaoqingSecondCategory parseCategory(JSONObject jsonObject) {
		if (null == jsonObject) return null;
		BiaoqingSecondCategory res = new BiaoqingSecondCategory();
		res.setId(jsonObject.getIntValue(idKey));
		res.setName(jsonObject.getString("name"));
		Integer tmp = AppUtils.getIntJSONObject(jsonObject, normalSecondClassifyKey);
		if (null != tmp) {
			res.setIsFirstRecommend(tmp);
		}
		JSONArray jPics = AppUtils.getUtilsJSONArray(jsonObject, picsKey);
		int size = (jPics == null ? 0 : jPics.size());
		List<PicInfo> picInfos = new ArrayList<PicInfo>(size);
		for (int i = 0; i < size; ++i) {
			JSONObject jPicInfo = jPics.getJSONObject(i);
			if (null != jPicInfo) {
				PicInfo picInfo = PicInfoJsonClient.parsePicInfo(jPicInfo);
				picInfos.add(picInfo);
			}
		}
		res.setPicList(picInfos);
		return res;
	}

	/**
	 * Builds one RecommendThemeItem per object slot; slots where getJArrayJObject gives null are
	 * skipped. coverKey chooses the field that supplies the cover image. A null array returns
	 * null, and an empty array returns an empty list.
	 */
	private List<RecommendThemeItem> parseThemeItems(JSONArray jArray, String coverKey) {
		if (null == jArray) return null;
		int size = jArray.size();
		List<RecommendThemeItem> res = new ArrayList<RecommendThemeItem>(size);
		for (int i = 0; i < size; ++i) {
			JSONObject jItem = AppUtils.getJArrayJObject(jArray, i);
			if (null != jItem) {
				RecommendThemeItem item = new RecommendThemeItem();
				Integer intTmp = AppUtils.getIntJSONObject(jItem, idKey);
				if (intTmp != null) {
					item.setId(intTmp);
				}
				item.setName(jItem.getString("name"));
				item.setDetail(jItem.getString(detailKey));
				intTmp = AppUtils.getIntJSONObject(jItem, typeKey);
				if (intTmp != null) {
					item.setType(intTmp);
				}
				intTmp = AppUtils.getIntJSONObject(jItem, isNewKey);
				if (intTmp != null) {
					item.setIsNew(intTmp);
				}
				item.setResource(jItem.getString(resourceKey));
				item.setCoverImage(jItem.getString(coverKey));
				res.add(item);
			}
		}
		return res;
	}

	/**
	 * Maps each entry's coverImage, name and url into a headline item tagged
	 * TYPE_BIAOQING_TOUTIAO. Being static, it needs no client instance.
	 */
	public static List<BiaoqingToutiaoInfo> parseToutiaoList(JSONArray jArray) {
		if (null == jArray) return null;
		int size = jArray.size();
		List<BiaoqingToutiaoInfo> res = new ArrayList<BiaoqingToutiaoInfo>(size);
		for (int i = 0; i < size; ++i) {
			JSONObject jItem = AppUtils.getJArrayJObject(jArray, i);
			if (null != jItem) {
				BiaoqingToutiaoInfo toutiaoInfo = new BiaoqingToutiaoInfo();
				toutiaoInfo.setDataType("TYPE_BIAOQING_TOUTIAO");
				toutiaoInfo.setCover(jItem.getString("coverImage"));
				toutiaoInfo.setTitle(jItem.getString("name"));
				toutiaoInfo.setLinkUrl(jItem.getString("url"));
				res.add(toutiaoInfo);
			}
		}
		return res;
	}

	/**
	 * Walks the data array in order and appends zero or more items per entry, so the output length
	 * can differ from the input. Unknown types and entries that parse to null add nothing. A type
	 * 8 entry with three sound themes adds five items: the header, three rows tagged 80 and a
	 * button tagged 81.
	 */
	private List<Object> parseExpressions(JSONArray jArray) {
		if (null == jArray) return null;
		int size = jArray.size();
		List<Object> res = new ArrayList<Object>(size);
		for (int i = 0; i < size; ++i) {
			JSONObject jItem = AppUtils.getJArrayJObject(jArray, i);
			if (null != jItem) {
				// Each entry must carry a type, since switching on a null string throws
				// NullPointerException.
				String type = jItem.getString(typeKey);
				switch (type) {
				case "0":
				case "1":
				case "2":
				case "3":
				case "4":
				case "5":
				case "7":
				case "9":
					BaseRecommendThemeExpression expressionItem = parseExpression(jItem, type);
					if (null != expressionItem) {
						// The feed type string becomes the item's dataType, so each row keeps its
						// kind.
						expressionItem.setDataType(type);
						res.add(expressionItem);
					}
					break;
				// Types 6 and 100 are category blocks parsed by parseCategory, not expression
				// models.
				case "6":
				case "100":
					BiaoqingSecondCategory category = parseCategory(jItem);
					if (null != category) {
						category.setDataType(type);
						res.add(category);
					}
					break;
				case "8":
					BaseRecommendThemeExpression soundExpThemeInfo = parseExpression(jItem, type);
					// Only a sound-theme model whose list is non-null and non-empty is emitted.
					if (soundExpThemeInfo instanceof RecommendSoundExpTheme && null != ((RecommendSoundExpTheme) soundExpThemeInfo).getSoundExpThemeInfoList()) {
						List<SoundExpThemeInfo> infoList = ((RecommendSoundExpTheme) soundExpThemeInfo).getSoundExpThemeInfoList();
						if (infoList.size() > 0) {
							soundExpThemeInfo.setDataType(type);
							res.add(soundExpThemeInfo);

							// Each sound theme becomes its own row tagged 80, placed directly
							// after its header.
							for (SoundExpThemeInfo info : infoList) {
								info.setDataType("80");
								res.add(info);
							}
							// A bare NormalBaseObj tagged 81 closes the group. The header's own
							// list is then set to null, so the themes live only as the separate
							// rows.
							NormalBaseObj btnMore = new NormalBaseObj();
							btnMore.setDataType("81");
							res.add(btnMore);
							((RecommendSoundExpTheme) soundExpThemeInfo).setSoundExpThemeInfoList((List<SoundExpThemeInfo>) null);
						}
					}
					break;
				default:
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Each inner array is read as left, top, right and bottom from indexes 0 to 3. Null slots are
	 * skipped.
	 */
	private List<Rect> parseRects(JSONArray jArray) {
		if (null == jArray) return null;
		int size = jArray.size();
		List<Rect> res = new ArrayList<Rect>(size);
		for (int i = 0; i < size; ++i) {
			JSONArray jRect = jArray.getJSONArray(i);
			if (null != jRect) {
				Rect rect = new Rect(jRect.getIntValue(0), jRect.getIntValue(1), jRect.getIntValue(2), jRect.getIntValue(3));
				res.add(rect);
			}
		}
		return res;
	}

	/**
	 * Converts each object slot with PicInfoJsonClient.parsePicInfo; slots where getJArrayJObject
	 * gives null are skipped.
	 */
	private List<PicInfo> parsePics(JSONArray jArray) {
		if (null == jArray) return null;
		int size = jArray.size();
		List<PicInfo> res = new ArrayList<PicInfo>(size);
		for (int i = 0; i < size; ++i) {
			JSONObject jPicInfo = AppUtils.getJArrayJObject(jArray, i);
			if (null != jPicInfo) {
				PicInfo picInfo = PicInfoJsonClient.parsePicInfo(jPicInfo);
				res.add(picInfo);
			}
		}
		return res;
	}

	@Override
	public JSONArray parseResponse(String aResult) {
		JSONArray jArray = null;
		// Resetting first keeps an old success from carrying over. The code ends as 0 only on
		// envelope code 0, as 1 on any other or missing code or a JSONException, and stays -1 when
		// the body parses to null.
		resultCode = -1;
		String result = decodeBody(aResult);
		DebugLog.info(logTag, DebugLog.isDebug() ? "result = " + result : "");
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			if (null != jsonObject) {
				Integer intTmp = null;
				Long longTmp = null;
				intTmp = AppUtils.getIntJSONObject(jsonObject, codeKey);
				if (null != intTmp && intTmp == 0) {
					resultCode = intTmp;
					hasMoreFlag = jsonObject.getIntValue(hasmoreKey);
					jArray = AppUtils.getUtilsJSONArray(jsonObject, "data");
					longTmp = AppUtils.getLonJSONObject(jsonObject, timestampKey);
					DebugLog.debug(logTag, DebugLog.isDebug() ? "TIMESTAMP=" + longTmp : "");
					// The timestamp is optional, and lastTimestamp keeps its previous value when
					// it is absent.
					if (null != longTmp) {
						lastTimestamp = longTmp;
					}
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

	@Override
	protected boolean handleData(JSONArray datasArray) {
		DebugLog.debug(logTag, DebugLog.isDebug() ? "jArray=" + datasArray : "");
		if (datasArray == null) {
			return false;
		}
		groupedLists.clear();
		resultItems = parseExpressions(datasArray);
		return true;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getThemeExpUrl(page);
	}

	@Override
	protected void saveToCache(JSONArray datasArray) {
		// Only the first page is written through the parent's cache, so later pages never replace
		// that copy from here.
		if (page == 0) {
			super.saveToCache(datasArray);
		}
	}

	@Override
	protected void loadFromCache() {
		// Likewise, only page 0 is restored from cache; other pages load nothing from it.
		if (page == 0) {
			super.loadFromCache();
		}
	}

}
