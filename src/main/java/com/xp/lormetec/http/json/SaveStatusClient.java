/*
 * Loads the user's saved posts a page at a time. parseResponse checks the reply's code and reads
 * hasmore, last and data, like the fans client but without a total, and handleData rebuilds group
 * 1 of groupedLists from the array. Each entry wraps the post under linkedData, which is parsed
 * into a SquareInfo, filled in from the outer entry and marked as a favourite. Both cache hooks
 * are empty, so a failed load leaves the client with no data.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveStatusClient extends BaseJsonDataClient<SquareInfo>{
	private final String tag = "SaveStatusJsonDataClient";
	boolean hasMore = false;
	/**
	 * -1 until a reply parses, 0 for a reply with code 0, and 1 for any other reply.
	 */
	int code = -1;
	/**
	 * Page cursor: read by getRequestUrl and replaced by the reply's last value.
	 */
	long lastId;
	
	public long getLastId(){
		return lastId;
	}
	
	@Override
	public JSONArray parseResponse(String response) {
		code = -1;
        response = decodeBody(response);
        DebugLog.debug(tag, DebugLog.isDebug() ? "result = " + response : "");
        JSONObject jsonObject = null;
        JSONArray array = null;
        try {
            jsonObject = JSON.parseObject(response);
            if (jsonObject == null) {
                code = 1;
            } else {
                Integer icode = AppUtils.getIntJSONObject(jsonObject, "code");
                if (icode != null && icode == 0) {
                    code = icode;
                    Integer value = AppUtils.getIntJSONObject(jsonObject, "hasmore");
                    DebugLog.info(tag, "temp=" + value);
                    if (value != null && value == 1) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    Long last = AppUtils.getLonJSONObject(jsonObject, "last");
                    if(last != null){
                        lastId = last;
                    }
                    array = AppUtils.getUtilsJSONArray(jsonObject, "data");
                } else {
                    code = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
	
	public void setLastId(long lastId){
		this.lastId = lastId;
	}
   
	@Override
	protected boolean handleData(JSONArray response) {
		// Returns true for any non-null array, even one whose entries all fail to parse, so an
		// empty page still counts as success.
		boolean flag = true;
		if(response == null){
			flag = false;
		} else{
			clearModelTypes();
           
            infoMap.clear();
            groupedLists.clear();
            List<SquareInfo> squareInfos = parseList(response);
            groupedLists.put(1, squareInfos);
            
		}
		return flag;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getSaveStatusUrl(lastId);
	}

	@Override
	protected void saveToCache(JSONArray array) {

	}

	@Override
	protected void loadFromCache() {
		
	}
    public List<SquareInfo> parseList(JSONArray array){
        if(array == null){
            return null;
        }
        int size = array.size();
        List<SquareInfo> list = new ArrayList<SquareInfo>(size);
        for(int index = 0; index < size; index++){
            JSONObject jobj = AppUtils.getJArrayJObject(array, index);
            SquareInfo squareInfo = null;
            if(jobj != null){
            	JSONObject linkedData = AppUtils.getUtilsJSONObject(jobj, "linkedData");
            	squareInfo = SquareInfoJsonClient.parseSquareInfo(linkedData,true);
            }
           
            // Entries that are not objects, or whose linkedData does not yield a post, are
            // dropped.
            if(squareInfo != null){
            	// Base fields come from the outer entry, after the post itself was parsed from
            	// linkedData.
            	SquareInfoJsonClient.fillBaseInfo(jobj, squareInfo);
                squareInfo.setFav(true);
                list.add(squareInfo);
            }
        }
        DebugLog.debug(tag, DebugLog.isDebug() ? "list.size = " + list.size() : "");
        return list;
    }
	public boolean isHasMore() {
        return hasMore;
    }
	public boolean isSuccess() {
        return code == 0;
    }
    protected void clearModelTypes(){
    	modelTypes.clear();
    }
}
