/*
 * Requests the picture list of one category and parses both the response envelope and its items.
 * parseResponse checks the code and records paging, total, favourite, layout, deleted and
 * related-category values in fields, then returns the data array. handleData clears the model
 * types, infoMap and groupedLists, then stores the parsed PicInfo list under key 1. The URL is
 * built from categoryId, sortType and filterFlag, so their setters must run before getRequestUrl.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取标签内条目列表
 */
public class PicListClient extends BaseJsonDataClient<PicInfo> {
	private long categoryId;
	private int sortType;
	private boolean filterFlag;
	
	/**
	 * favorite and deleted are only ever set to true, when isFav or isDeleted equals 1. A later
	 * response with 0 or no value leaves them true.
	 */
	private boolean favorite = false;

	private boolean deleted = false;
	
	boolean hasMore=false;
	private ArrayList<IndexBarItem> relatedCategories;

	/**
	 * Updated only when total is above zero, so a response with total 0 or none keeps the earlier
	 * count.
	 */
	private int picTotal = 0;

	private int layout = 0;
	/**
	 * Holds -1 until a response is parsed, and stays -1 after a JSONException. It becomes 0 for
	 * code 0, and 1 when the root or code is missing or the code is non-zero.
	 */
	int resultCode=-1;

	public static List<PicInfo> parsePicInfos(JSONArray matchArray) {
		if (matchArray == null) {
			return null;
		}
		
		List<PicInfo> itemList = null;
		PicInfo item = null;
		JSONObject matchObject = null;
		
		int matchSize = matchArray.size();

		itemList = new ArrayList<PicInfo>(matchSize);
		
		for (int i = 0; i < matchSize; i++) {
			matchObject = AppUtils.getJArrayJObject(matchArray, i);
			if(matchObject == null) {
				continue;
			}
			
			item = PicInfoJsonClient.parsePicInfo(matchObject);
			
			// The item is added as parsePicInfo returns it, with no null check, so the list has
			// one entry per element that getJArrayJObject yields.
			itemList.add(item);
		}
		
		return itemList;
	}

	private void parseRelatedCategories(JSONArray matchArray) {
		// An empty or missing array returns before relatedCategories is replaced, so the list from
		// an earlier response, or null, stays.
		if (matchArray == null || matchArray.size() <= 0) {
			return;
		}
		IndexBarItem item = null;
		JSONObject matchObject = null;
		int infoSize = matchArray.size();
		String text = null;
		Long id = null;
		relatedCategories = new ArrayList<IndexBarItem>(infoSize);
		for (int i = 0; i < infoSize; i++) {
			matchObject = AppUtils.getJArrayJObject(matchArray, i);
			if (matchObject != null) {
				item = new IndexBarItem();

				id = AppUtils.getLonJSONObject(matchObject, "id");
				// A missing id becomes -1. For name and coverImage, both null and the text "null"
				// in any case become an empty string, and coverImage is stored as the item's
				// initial.
				item.setId((id == null ? -1L : id));

				text = matchObject.getString("name");
				if (text == null) {
					item.setName("");
				} else {
					if(text.equalsIgnoreCase("null"))
						item.setName("");
					else
						item.setName(text);
				}
				
				text = matchObject.getString("coverImage");
				if (text == null) {
					item.setInitial("");
				} else {
					if(text.equalsIgnoreCase("null"))
						item.setInitial("");
					else
						item.setInitial(text);
				}
				
				relatedCategories.add(item);
			}
		}
	}
	
	@Override
	public JSONArray parseResponse(String result) {
		String bufferResult = null;
		JSONObject root;
		JSONArray dataArray = null;
		resultCode=-1;
		Integer value = null;

		bufferResult = decodeBody(result);
		try {
			root = JSON.parseObject(bufferResult);
			if (root != null) {
				value= AppUtils.getIntJSONObject(root, "code");
				if(value!=null) {
					// Only code 0 reads the other fields and the data array. Any other code leaves
					// dataArray null, so null is returned.
					if(value.intValue()==0) {
						resultCode=value;
						value=AppUtils.getIntJSONObject(root, "hasmore");
						if(value!=null) {
							if(value.intValue()==1)
								hasMore=true;
							else
								hasMore=false;
						}
						else
							hasMore=false;
						value=AppUtils.getIntJSONObject(root, "total");
						if(value!=null) {
							if(value>0)
								picTotal=value;
						}
						value=AppUtils.getIntJSONObject(root, "isFav");
						if(value!=null) {
							if(value==1) {
								favorite=true;
							}
						}
						value = AppUtils.getIntJSONObject(root, "layout");
						if (value != null) {
							// Any layout value other than 1, or no value, resets layout to 0; for
							// example, 2 gives 0.
							if(value == 1) {
								layout = 1;
							} else {
								layout = 0;
							}
						} else {
							layout = 0;
						}
						value = AppUtils.getIntJSONObject(root, "isDeleted");
						if (value != null) {
							if (value == 1) {
								deleted = true;
							}
						}
						dataArray = AppUtils.getUtilsJSONArray(root, "data");
						parseRelatedCategories(AppUtils.getUtilsJSONArray(root, "relatedClassifys"));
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

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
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
		if (infoArray == null) {
			return false;
		}
		clearItems();
		infoMap.clear();

		groupedLists.clear();
		List<PicInfo> itemList = parsePicInfos(infoArray);
		groupedLists.put(1, itemList);

		return true;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getPicListUrl(categoryId, sortType, (filterFlag ? 1: 0));
	}

	protected void clearItems() {
		modelTypes.clear();
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public void setFilterFlag(boolean filterFlag) {
		this.filterFlag = filterFlag;
	}

	public boolean getFavorite() {
		return favorite;
	}

	@Override
	public int getTotal() {
		return picTotal;
	}

	public int getLayout() {
		return layout;
	}

	public ArrayList<IndexBarItem> getRelatedCategories() {
		return relatedCategories;
	}
}
