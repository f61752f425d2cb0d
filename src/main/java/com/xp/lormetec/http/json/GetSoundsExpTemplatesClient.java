/*
 * Fetches animated expression templates for one template id and keeps them in a static cache
 * shared by every instance. loadTemplates stores the id in the templateId field and requests only
 * when the cache has no entry for it; getRequestUrl, handleData and getTemplates all read that
 * field, so it must be set before a request. parseResponse checks the code and returns the "data"
 * array. handleData parses each entry, drops templates longer than the limit and caches the list
 * only when it is non-empty. getTemplates then reads the cached list for the current id.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GetSoundsExpTemplatesClient extends BaseJsonDataClient<SoundsExpTemplates> {
	private final String tag = "GetSoundsExpTemplatesClient"; 

	private final String responseCodeKey = "code";
    private int responseCode = -1; 
    
    private long templateId; 
    
	/**
	 * Static and concurrent, so all instances read and write one map; nothing here removes
	 * entries.
	 */
	public static ConcurrentHashMap<Long,List<SoundsExpTemplates>> templatesCache = new ConcurrentHashMap<Long,List<SoundsExpTemplates>>();

    /**
     * True when the id is absent or maps to an empty list, whereas hasCachedTemplates is true for
     * any present key, empty or not.
     */
    public static boolean isCacheEmpty(long templateId) {
        return templatesCache == null || !templatesCache.containsKey(templateId)||templatesCache.get(templateId).size()<=0;
    }
    
    public static boolean hasCachedTemplates(long templateId) {
        return templatesCache.containsKey(templateId);
    }

    /**
     * Returns null for null input; absent numeric fields leave the SoundsExpTemplates defaults,
     * and thumb is applied only when non-empty.
     */
    public static SoundsExpTemplates parseTemplate(JSONObject jsonObject) {
    	SoundsExpTemplates template = null;
        String emotionTag; 
        if (jsonObject != null) {
            template = new SoundsExpTemplates();
            
            template.setUrl(jsonObject.getString("url"));
            template.setImageType(jsonObject.getString("type"));

            emotionTag = jsonObject.getString("thumb");
            if(!StringUtils.isEmpty(emotionTag)) {
            	template.setThumbPath(emotionTag);
            }
            
            Integer code = AppUtils.getIntJSONObject(jsonObject, "id");
            if (code != null ) {
                template.setId(code);
            }
            
            code = AppUtils.getIntJSONObject(jsonObject, "width");
            if (code != null ) {
                template.setWidth(code);
            }
            code = AppUtils.getIntJSONObject(jsonObject, "height");
            if (code != null ) {
                template.setHeight(code);
            }
            code = AppUtils.getIntJSONObject(jsonObject, "frameCount");
            if (code != null ) {
                template.setFrameCount(code);
            }
            
            code = AppUtils.getIntJSONObject(jsonObject, "category");
            if (code != null ) {
                template.setCategory(code);
            }
            
            //添加frameinterval属性
            JSONArray jsonArray = jsonObject.getJSONArray("frameInterval");
            // Duration is the sum of the non-null intervals: [100,200,null,300] gives the list
            // [100,200,300] and durtion 600. A missing array gives an empty list and 0, and the
            // long sum is cast to int when stored.
            long durtion = 0; 
            ArrayList<Long> frameIntervals = null;
            Long temp=null;
            int count = jsonArray==null?0:jsonArray.size();
            frameIntervals = new ArrayList<Long>(count);
            if(count>0){
            	for(int i = 0;i<count;i++){
                	temp = jsonArray.getLong(i);
                	if(temp!=null){
                		frameIntervals.add(temp);
                		durtion += temp;
                	}
                }
            }
        	template.setFrameInterval(frameIntervals);
        	template.setDurtion((int)durtion);
            
            template.setExpBackgroundMusic(MusicJsonClient.parseBackgroundMusic(
                    AppUtils.getUtilsJSONObject(jsonObject, "defaultBgm")));
            
            // Only the value 1 sets true, any other number sets false, and an absent field leaves
            // the default.
            code = AppUtils.getIntJSONObject(jsonObject, "hasBgmList");
            if (code != null) {
                template.setHasBGMList(code == 1);
            }
        }
        return template;
    }

    /**
     * Returns null for a null array and an empty list when every entry is null or too long.
     */
    private List<SoundsExpTemplates> parseTemplates(JSONArray jsonArray) {
        int count;
        JSONObject jsonObject;
        SoundsExpTemplates template;
        List<SoundsExpTemplates> templates = null;
        if (jsonArray != null) {
        	count = jsonArray.size();
        	templates = new ArrayList<SoundsExpTemplates>(count);
        	if (count > 0) {
        		
        		for (int i = 0; i < count; i++) {
        			jsonObject = AppUtils.getJArrayJObject(jsonArray, i);
        			if(jsonObject != null){
        				template = parseTemplate(jsonObject);
        				DebugLog.debug(tag, DebugLog.isDebug() ? "durtion=" + template.getDurtion()+",i="+i : "");
        				//限制时长不能超过1000
        				if(template.getDurtion()<=1000){
        					// A template totalling exactly 1000 is kept; one totalling 1001 is
        					// dropped.
        					templates.add(template);
        				}
        			}
        		}
        	}
        }
        return templates;
    }

    @Override
    public JSONArray parseResponse(String content) {
        Integer code;
        responseCode = -1;
        content = decodeBody(content);
        JSONArray jsonArray = null;
        
        try {
            JSONObject responseJson = JSON.parseObject(content);
            if (responseJson != null) {
                code = AppUtils.getIntJSONObject(responseJson, responseCodeKey);
                // Same rule as above: code 0 is success, and a missing code or any other value
                // gives 1.
                if (code != null  && code == 0) {
                    responseCode = code;
                    jsonArray = AppUtils.getUtilsJSONArray(responseJson, "data");
                } else {
                    responseCode = 1;
                }
            }
        }catch (JSONException e) {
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
    
			List<SoundsExpTemplates> templates = parseTemplates(jsonArray);
			// An empty result is not cached, so a later loadTemplates for the same id requests
			// again; handleData still returns true in that case.
			if(templates!=null&&templates.size()>0){
				templatesCache.put(templateId,templates);
			}
		}
    
		return result;
	}
	
	@Override
	protected String getRequestUrl() {
		// Built from the templateId field, which loadTemplates must set before the request is
		// made.
		DebugLog.debug(tag, DebugLog.isDebug() ? "getUrl="+HttpUrls.getSoundsExpTemplatesUrl(templateId):"");
		 return HttpUrls.getSoundsExpTemplatesUrl(templateId);
	}
	
	public void loadTemplates(long templateId){
		this.templateId = templateId;
		// Uses containsKey, so any present entry, even an empty list, prevents a new request.
		if(!templatesCache.containsKey(templateId)){
			request(true);
		}
	}
	
	/**
	 * Returns null when the current id has no entry, for example before a load finishes or after a
	 * failed one.
	 */
	public List<SoundsExpTemplates> getTemplates(){
		List<SoundsExpTemplates> temp = null;
		if(templatesCache!=null&&templatesCache.containsKey(templateId)){
			temp = templatesCache.get(templateId);
		}
		return temp;
	}
}
