/*
 * Fetches the topic list for one tag, stores it in resultData for getResultData, and tells the
 * handler whether any topics were parsed. setTagId supplies the id that getUrl puts into the URL.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.TopicListClient;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.List;

public class GetTagTopicListRequest extends AbsRequestClient{
	private static final String TAG = "GetTagTopicListRequest";

    private long tagId;

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }
    
    /**
     * Assigned only when the reply has a non-empty data array, so after a reply without one it
     * still holds the previous list, or null. After a failure callback it may also be an empty
     * list.
     */
    private List<TopicInfo> resultData;
    
    public List<TopicInfo> getResultData(){
    	return resultData;
    }

	@Override
	protected String getUrl() {
		return HttpUrls.getTagTopicListUrl(tagId);
	}

	@Override
	protected void onSucess(String result) {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "result = "+result : "");
		boolean haveData = false;
		int code = -1;
		if(null != result){
			JSONObject rootObject = null;
			try {
				rootObject = JSON.parseObject(result);
				if(null != rootObject) {
					Integer intCode = AppUtils.getIntJSONObject(rootObject,"code");
					if(intCode != null){
						code = intCode;
					}
					JSONArray arrData = AppUtils.getUtilsJSONArray(rootObject,"data");
					// Success ignores code, but failure passes it to the handler: {"code":4} gives
					// onHandlerFail(4), while an unparsable reply gives -1.
					if(null == arrData || arrData.size() <= 0){
						haveData = false;
					} else {
						 resultData = TopicListClient.parseTopics(arrData);
						if(null == resultData || resultData.size() <= 0){
							haveData = false;
						} else {
						    haveData = true;
						}
					}
				}
			} catch (JSONException e) {
				haveData = false;
			}
		}
		if(haveData){
			if(mRequestHandler != null){
				mRequestHandler.onHandlerSucc();
			}
		} else {
			if(null != mRequestHandler){
				mRequestHandler.onHandlerFail(code);
			}
		}
	}

	@Override
	protected void onFail(Object... obj) {
		// Unlike the parse failure above, this path reports no code.
		if(null != mRequestHandler){
			mRequestHandler.onHandlerFail();
		}
	}
	
}
