/*
 * Loads the works list of a sound-expression theme from a URL built from the channel, subject id
 * and sort type. parseResponse checks the code, records hasmore and total, and takes the works
 * array from the data object. For channel 0 only, it also reads the theme's id, title and
 * description into a Subject. handleData then wipes the model types, id map and groups, and stores
 * the parsed works under key 1.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;

/**
 * 表情主题获取表情列表
 */
public class SoundsWorksJsonClient extends
		BaseJsonDataClient<SoundsWorks> {
	private long subjectId;
	private int channelId;
	private int sortType;
	private SoundsWorks.Subject subject;
	/**
	 * -1 after a JSONException, 1 for a non-zero or missing code or a null body, and 0 on success.
	 */
	private int resultCode = -1;
	private boolean hasMore = false;
	private int total;

	@Override
	public JSONArray parseResponse(String response) {
		resultCode = -1;
		String result = decodeBody(response);
		JSONArray jArray = null;
		try {
			JSONObject jobj = JSON.parseObject(result);
			if (jobj != null) {
				Integer in = null;
				in = AppUtils.getIntJSONObject(jobj, "code");
				if (in != null && in == 0) {
					resultCode = in;

					in = AppUtils.getIntJSONObject(jobj, "hasmore");

					// Only an explicit 1 means more pages; a missing value means none.
					hasMore = in !=null && in == 1 ? true : false;
					in = AppUtils.getIntJSONObject(jobj, "total");
					// Missing, zero and negative totals all become 0.
					if(in != null && in.intValue() > 0){
					    total = in;
					} else {
					    total = 0;
					}
					
					JSONObject jData = AppUtils.getUtilsJSONObject(jobj, "data");
					if(jData != null){
					    jArray = AppUtils.getUtilsJSONArray(jData, "works");
					    // For other channels the subject is not rebuilt, so getSubject still
					    // returns what an earlier channel-0 response left, or null.
					    if(channelId == 0){
					        subject = new SoundsWorks.Subject();
					        in = AppUtils.getIntJSONObject(jData, "id");
					        if(in != null){
					            subject.setId(in);
					        }
					        String str = jData.getString("title");
		                    // A missing title, or the text "null" in any case, becomes an empty
		                    // string, so the subject's title is never null; desc below follows the
		                    // same rule.
		                    if (str == null) {
		                        subject.setTitle("");
		                    } else if (str.equalsIgnoreCase("null")) {
		                        subject.setTitle("");
		                    } else
		                        subject.setTitle(str);
		                    
		                    str = jData.getString("desc");
		                    if (str == null) {
		                        subject.setDesc("");
		                    } else if (str.equalsIgnoreCase("null")) {
		                        subject.setDesc("");
		                    } else
		                        subject.setDesc(str);

		                    
					    }
					}
				}else {
					resultCode = 1;
				}
			}else {
				resultCode = 1;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jArray;
	}
	
	public SoundsWorks.Subject getSubject(){
		return subject;
	}
	
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	
	
	@Override
	protected boolean handleData(JSONArray jArray) {
		boolean ret = true;
		
		// A null array, as from a failed parse or a reply without data, leaves all stored data in
		// place.
		if (jArray == null) {
			ret = false;
		} else{
			clearList();
			infoMap.clear();
			groupedLists.clear();
			// Parsing is handed to SoundExpThemeListLoader, and the list always goes under key 1.
			ArrayList<SoundsWorks> list = SoundExpThemeListLoader.parseSoundsWorksList(jArray);
			groupedLists.put(1, list);
		}
		return ret;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getSoundsWorksUrl(channelId, subjectId, sortType);
	}
	

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

    @Override
    protected void saveToCache(JSONArray jArray) {
    }

    @Override
    protected void loadFromCache() {
    }

    @Override
    public int getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }
    public boolean isSuccess(){
        return resultCode == 0;
    }

    protected void clearList() {
        modelTypes.clear();
    }


}
