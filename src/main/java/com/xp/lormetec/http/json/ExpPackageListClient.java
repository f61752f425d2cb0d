/*
 * Requests pages of expression packages and maps each JSON entry to an ExpPackageInfo. Types 2, 4,
 * 5 and 6 use a keyword and sort search; other types use a plain paged list. parseResponse checks
 * the code, records the hasmore flag and returns the "data" array. handleData clears the previous
 * model types, info map and groups, then stores the parsed list under key 1. The static
 * parseExpPackage is also called by ExpPackageDetailClient. It reuses or creates entries in
 * SquareInfoCache by id, so each parse of a package updates one shared object.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包列表Client
 **/
public class ExpPackageListClient extends BaseJsonDataClient<ExpPackageInfo> {

	private int type;
	private int page;
	private String keyword;
	/**
	 * Stays -1 unless setSortId is called; sent only for the keyword request.
	 */
	private int sortId = -1;
	boolean hasMore = false;

	/**
	 * Stays -1 when the JSON fails to parse, is 0 on success, and is 1 for a bad code or an empty
	 * object.
	 */
	int resultCode = -1;

	@Override
	public JSONArray parseResponse(String result) {
		resultCode = -1;
		String decodeResult = decodeBody(result);
		JSONArray packs = null;
		try {
			JSONObject obj = JSON.parseObject(decodeResult);
			if (obj != null) {
				Integer code = AppUtils.getIntJSONObject(obj, "code");
				// A missing or nonzero code returns before hasMore is touched, so hasMore keeps
				// its previous value.
				if (code == null || code != 0) {
					resultCode = 1;
					return null;
				}
				resultCode = code;
				Integer hasmore = AppUtils.getIntJSONObject(obj, "hasmore");
				// Only the value 1 means more pages; absent or any other value gives false.
				if (hasmore != null && hasmore == 1) {
					hasMore = true;
				} else {
					hasMore = false;
				}
				packs = AppUtils.getUtilsJSONArray(obj, "data");
			} else {
				resultCode = 1;
			}
		} catch (JSONException e) {
			// resultCode stays -1 here, so isSuccess reports false.
			e.printStackTrace();
		}
		return packs;
	}

	public static ExpPackageInfo parseExpPackage(JSONObject j) {
		ExpPackageInfo info;
		if (j == null) {
			info = null;
		} else {
			Integer id = AppUtils.getIntJSONObject(j, "id");
			// Packages are cached by id, so a package seen in several lists is one shared
			// instance.
			info = SquareInfoCache.getInstance().getExpPackageInfo(id);
			if (info == null) {
				info = new ExpPackageInfo();
				info.setId(id);
				// A new instance is registered before its fields are filled, so later lookups of
				// this id get this object.
				SquareInfoCache.getInstance().putExpPackageInfo(info);
			}

			String coverUrl = j.getString("coverImage");
			// Both a missing value and the literal text "null", in any case, become an empty
			// cover; the same rule applies to the title, nickname and avatar below.
			if (coverUrl == null) {
				info.setCover("");
			} else {
				if (coverUrl.equalsIgnoreCase("null")) {
					info.setCover("");
				} else {
					info.setCover(coverUrl);
				}
			}

			String nameStr = j.getString("name");
			if (nameStr == null) {
				info.setTitle("");
			} else {
				if (nameStr.equalsIgnoreCase("null")) {
					info.setTitle("");
				} else {
					info.setTitle(nameStr);
				}
			}

			// Each count is written only when present. An absent field keeps whatever value the
			// cached object already had.
			Integer shareCount = AppUtils.getIntJSONObject(j, "shareCount");
			if (shareCount != null) {
				info.setShareCount(shareCount);
			}

			Integer favCount = AppUtils.getIntJSONObject(j, "favCount");
			if (favCount != null) {
				info.setFavCount(favCount);
			}

			Integer diggCount = AppUtils.getIntJSONObject(j, "diggCount");
			if (diggCount != null) {
				// diggCount is stored as the praise count.
				info.setPriaseCount(diggCount);
			}

			Integer viewCount = AppUtils.getIntJSONObject(j, "viewCount");
			if (viewCount != null) {
				info.setReadCount(viewCount);
			}

			Integer useCount = AppUtils.getIntJSONObject(j, "useCount");
			if (useCount != null) {
				info.setUseCount(useCount);
			}

			Integer expCount = AppUtils.getIntJSONObject(j, "total");
			if (expCount != null) {
				info.setExpCount(expCount);
			}
			Integer module = AppUtils.getIntJSONObject(j, "module");
			if (module != null) {
				info.setModule(module);
			}
			Integer isPublic = AppUtils.getIntJSONObject(j, "isPublic");
			if (isPublic != null) {
				// 1 sets the flag; any other number clears it, while an absent field leaves it
				// unchanged.
				if (isPublic == 1) {
					info.setPublic(true);
				} else {
					info.setPublic(false);
				}
			}
			Integer isDeleted = AppUtils.getIntJSONObject(j, "isDeleted");
			if (isDeleted != null) {
				if (isDeleted == 1) {
					info.setDeleted(true);
				} else {
					info.setDeleted(false);
				}
			}
			// The "isUpdate" field drives the new flag.
			Integer isNew = AppUtils.getIntJSONObject(j, "isUpdate");
			if (isNew != null) {
				if (isNew == 1) {
					info.setNew(true);
				} else {
					info.setNew(false);
				}
			}
			Integer isFav = AppUtils.getIntJSONObject(j, "isFav");
			if (isFav != null) {
				if (isFav == 1) {
					info.setFav(true);
				} else {
					info.setFav(false);
				}
			}
			Integer isDigg = AppUtils.getIntJSONObject(j, "isDigg");
			if (isDigg != null) {
				if (isDigg == 1) {
					info.setPriased(true);
				} else {
					info.setPriased(false);
				}
			}

			JSONObject user = AppUtils.getUtilsJSONObject(j, "user");
			if (user != null) {
				String userid = user.getString("uid");
				// Users are cached by uid in the same way as packages, so all packages by one
				// uploader share one SquareUserInfo.
				SquareUserInfo suser = SquareInfoCache.getInstance().getSquareUserInfo(userid);
				if (suser == null) {
					suser = new SquareUserInfo();
					suser.setUserId(userid);
					SquareInfoCache.getInstance().putSquareUserInfo(suser);
				}

				String nick = user.getString("name");
				if (nick == null) {
					suser.setUserName("");
				} else {
					if (nick.equalsIgnoreCase("null")) {
						suser.setUserName("");
					} else {
						suser.setUserName(nick);
					}
				}

				Integer levelInt = AppUtils.getIntJSONObject(user, "level");
				// Level is written only when present, so a cached user keeps its earlier level
				// otherwise.
				if (levelInt != null) {
					suser.setLevel(levelInt.intValue());
				}

				String headPath = user.getString("avatar");
				if (headPath == null) {
					suser.setHeadPath("");
				} else {
					if (headPath.equalsIgnoreCase("null")) {
						suser.setHeadPath("");
					} else {
						suser.setHeadPath(headPath);
					}
				}
				info.setUserInfo(suser);
			}
		}
		return info;
	}

	/**
	 * Returns null for a null array. Entries that are not JSON objects are skipped, so the list
	 * can be shorter than the array; for example, 5 entries with 1 non-object give 4 items.
	 */
	public static List<ExpPackageInfo> parseExpPackageList(JSONArray packs) {
		List<ExpPackageInfo> items;
		if (packs == null) {
			items = null;
		} else {
			int len = packs.size();
			items = new ArrayList<ExpPackageInfo>(len);
			for (int i = 0; i < len; i++) {
				JSONObject j = AppUtils.getJArrayJObject(packs, i);
				if (j != null) {
					ExpPackageInfo info = parseExpPackage(j);
					items.add(info);
				}
			}
		}
		return items;
	}

	@Override
	protected void loadFromCache() {

	}

	@Override
	protected void saveToCache(JSONArray array) {
	}

	public boolean hasMore() {
		return hasMore;
	}

	@Override
	protected boolean handleData(JSONArray packs) {
		// A failed parse returns null, which keeps the previous groups untouched and reports
		// false.
		if (packs == null) {
			return false;
		}
		clearModelTypes();
		infoMap.clear();
		groupedLists.clear();
		List<ExpPackageInfo> items = parseExpPackageList(packs);
		groupedLists.put(1, items);
		return true;
	}

	/**
	 * 删除上一次请求的数据
	 */
	protected void clearModelTypes() {
		modelTypes.clear();
	}

	public boolean isSuccess() {
		return resultCode == 0;
	}

	@Override
	protected String getRequestUrl() {
		// 类型2、4、5、6按分类和关键字请求
		if (type == 2 || type == 4 || type == 5 || type == 6) {
			return HttpUrls.getKeywordExpPackageListUrl(page, sortId, keyword);
		} else {
			// Types outside 2, 4, 5 and 6 send only the page, ignoring keyword and sortId.
			return HttpUrls.getExpPackageListUrl(page);
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
