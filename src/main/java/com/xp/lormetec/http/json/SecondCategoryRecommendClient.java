/*
 * Fetches the recommendation page of a second-level category and parses each entry along with its
 * pictures. parseResponse checks the code, sets hasMore and returns the data array. handleData
 * clears the model types, infoMap and groupedLists, then stores the result of parseItems under key
 * 1. The URL is built from categoryId and categoryType, which must be set beforehand.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取推荐界面数据
 */
public class SecondCategoryRecommendClient extends
		BaseJsonDataClient<BiaoqingSecondCategory> {
	private long categoryId = -1;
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
		DebugLog.log("GetBiaoqingSecondCategoryRecommendClient", (DebugLog.isDebugEnabled() ? "result = " + bufferResult : ""));
		try {
			root = JSON.parseObject(bufferResult);
			if (root != null) {
				temp= AppUtils.getIntJSONObject(root, "code");
				if(temp!=null) {
					if(temp.intValue()==0) {
						resultCode=temp;
						// hasMore is rewritten only on code 0, and is true only for hasmore equal
						// to 1. A failed response keeps the previous value.
						temp=AppUtils.getIntJSONObject(root,"hasmore");
						DebugLog.trace("GetBiaoqingSecondCategoryRecommendClient","temp="+temp);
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

	/**
	 * Each element that getJArrayJObject yields as an object becomes one BiaoqingSecondCategory.
	 * Others are skipped, so the list can be shorter than the array.
	 */
	public List<BiaoqingSecondCategory> parseItems(JSONArray matchArray) {
		if (matchArray == null) {
			return null;
		}
		List<BiaoqingSecondCategory> itemList = null;
		BiaoqingSecondCategory item = null;
		JSONObject matchObject = null;
		JSONObject imageObject=null;
		int infoSize = matchArray.size();
		String tempString = null;
		Integer temp = null;
		itemList = new ArrayList<BiaoqingSecondCategory>(infoSize);
		for (int i = 0; i < infoSize; i++) {
			matchObject = AppUtils.getJArrayJObject(matchArray, i);
			if (matchObject != null) {
				item = new BiaoqingSecondCategory();

				temp = AppUtils.getIntJSONObject(matchObject, "id");
				// A missing id becomes -1. For name, detail, resource and coverImage, null and the
				// text "null" in any case become an empty string.
				item.setId((temp == null ? -1 : temp));

				tempString = matchObject.getString("name");
				if (tempString == null) {
					item.setName("");
				} else {
					if(tempString.equalsIgnoreCase("null")) {
						item.setName("");
					}
					else
						item.setName(tempString);
				}

				tempString = matchObject.getString("detail");
				if (tempString == null) {
					item.setDetail("");
				} else {
					if(tempString.equalsIgnoreCase("null"))
						item.setDetail("");
					else
						item.setDetail(tempString);
				}
				// type is set only when present, otherwise the item keeps its default.
				temp = AppUtils.getIntJSONObject(matchObject, "type");
				if(temp!=null) {
					item.setType(temp.intValue());
				}

				tempString = matchObject.getString("resource");
				if (tempString == null) {
					item.setResource("");
				} else {
					if(tempString.equalsIgnoreCase("null"))
						item.setResource("");
					else
						item.setResource(tempString);
				}
				tempString = matchObject.getString("coverImage");
				if (tempString == null) {
					item.setCoverImage("");
				} else {
					if(tempString.equalsIgnoreCase("null"))
						item.setCoverImage("");
					else
						item.setCoverImage(tempString);
				}
				JSONArray imagesArray=AppUtils.getUtilsJSONArray(matchObject, "pics");
				if(imagesArray!=null) {
					// The picture list is initialised only when pics has at least one entry, then
					// filled with one parsed PicInfo per non-null object. For example, 4 entries
					// with one null give capacity 4 and 3 pictures.
					if(imagesArray.size()>0) {
						int imageNum=imagesArray.size();
						item.initPicList(imageNum);
						for(int j=0;j<imageNum;j++) {
							imageObject=imagesArray.getJSONObject(j);
							if(imageObject!=null) {
								item.getPicList().add(PicInfoJsonClient.parsePicInfo(imageObject));
							}
						}
					}
				}

				itemList.add(item);
			}
		}

		DebugLog.log("GetBiaoqingSecondCategoryRecommendClient", (DebugLog.isDebugEnabled() ? "list.size = " + itemList.size() : ""));
		return itemList;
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
		List<BiaoqingSecondCategory> itemList = parseItems(infoArray);
		groupedLists.put(1, itemList);

		return true;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getSecondCategoryRecommendUrl(categoryId, categoryType);

	}

	protected void clearItems() {
		modelTypes.clear();
	}

	public void setCategoryType(int categoryType) {
		this.categoryType=categoryType;
	}
}
