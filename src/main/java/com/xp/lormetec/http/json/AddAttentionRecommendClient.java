/*
 * Requests a list of recommended users to follow and turns the reply into RecommendUser objects.
 * parseResponse decodes the body, checks the "code" field, records the outcome in responseCode and
 * returns the "data" array. handleData turns that array into users and replaces the contents of
 * groupedLists with a single group under key 1. isSuccess reports only on the most recent
 * parseResponse call, and nothing is cached.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.RecommendUser;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAttentionRecommendClient extends BaseJsonDataClient<RecommendUser> {
	private final String tag = "AddAttentionRecommendJsonDataClient";
    int responseCode = -1;
    
    /**
     * Returns an empty list for a null array; entries that parseRecommendUser turns into null are
     * skipped, so the result can be shorter than the array.
     */
    private List<RecommendUser> parseRecommendUsers(JSONArray jSONArray) {
        JSONObject jsonObject;
        int   count = jSONArray == null ? 0 : jSONArray.size();
        List<RecommendUser> templates = new ArrayList<RecommendUser>();
        for (int i = 0; i < count; i++) {
            jsonObject = AppUtils.getJArrayJObject(jSONArray, i);
            RecommendUser recommend = SquareInfoJsonClient.parseRecommendUser(jsonObject,"isfollow");
            if (recommend != null) {
            	templates.add(recommend);
            }
        }
        return templates;
    }
    
    public AddAttentionRecommendClient() {
    	
    }

    @Override
    public JSONArray parseResponse(String content) {
        // Reset first so that when parsing yields no object, responseCode stays -1 and isSuccess
        // reports false.
        responseCode = -1;
        content = decodeBody(content);
        JSONArray jsonArray = null;
        DebugLog.info(tag, DebugLog.isDebug() ? "result = " + content : "");
        try {
            JSONObject responseJson = JSON.parseObject(content);
            if (responseJson != null) {
                Integer code;
                code = AppUtils.getIntJSONObject(responseJson, "code");
                // Only code 0 counts as success: {"code":0,"data":[...]} gives 0 and the array,
                // while {"code":3} or a missing code gives 1 and null.
                if (code != null  && code.intValue() == 0) {
                    responseCode = code;
                    jsonArray = AppUtils.getUtilsJSONArray(responseJson,"data");
                } else {
                    responseCode = 1;
                }
            }
        }catch (JSONException e) {
            // Malformed JSON is treated like an error code: responseCode 1 and a null array.
            e.printStackTrace();
            responseCode = 1;
        }
       
        return jsonArray;
    }
    
    public boolean isSuccess() {
        return responseCode == 0;
    }

	@Override
	protected boolean handleData(JSONArray jsonArray) {
		boolean result = true;
		if(jsonArray==null){
			result = false;
		}else{
			// Clearing first leaves key 1 as the only group; an empty array still stores an empty
			// list and returns true.
			groupedLists.clear();
			List<RecommendUser> templates = parseRecommendUsers(jsonArray);
			groupedLists.put(1, templates);
		}
    
		return result;
	}
	
	@Override
	protected String getRequestUrl() {
		 return HttpUrls.getAddAttentionRecommendUrl();
	}

	/**
	 * Left empty, so recommendations are fetched anew on every request.
	 */
	@Override
	protected void saveToCache(JSONArray jsonArray) {
	}

}
