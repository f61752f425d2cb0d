/*
 * Fetches the comment and digg counts for one record. setRecordId fixes the id that getUrl puts
 * into the URL, and onSucess parses the reply and passes both counts to the handler. The handler
 * is called only for a complete reply; a failed or partial one produces no callback.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

public class GetCommentAndPriaseCountRequest extends AbsRequestClient{
	private static final String TAG = "GetCommentAndPriaseCountRequest";
	
    private static final String COMMENT = "commentCount";
    private static final String PRIASE = "diggCount";
    private static final String DATA = "data";
    /**
     * Record id used in the URL; it stays 0 until setRecordId is called, so set it before getUrl
     * runs.
     */
    private long mRecordId;
	@Override
	protected String getUrl() {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "url = "+HttpUrls.getCommentAndPriaseCountUrl(mRecordId) : "");
		return HttpUrls.getCommentAndPriaseCountUrl(mRecordId);
	}

	@Override
	protected void onSucess(String result) {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "result = "+result : "");
		JSONObject object = null;
		try {
			 object = JSON.parseObject(result); 
		} catch (JSONException e) {
		}
		if(null != object) {
			JSONObject objData = AppUtils.getUtilsJSONObject(object,DATA);
			if(objData != null){
			    Integer comment = AppUtils.getIntJSONObject(objData, COMMENT);
			    Integer priase = AppUtils.getIntJSONObject(objData, PRIASE);
			    // Both counts must be present: {"data":{"commentCount":3,"diggCount":7}} gives
			    // onHandlerSucc(3, 7), and if either key is missing nothing is reported.
			    if(comment != null && priase != null){
			        if(mRequestHandler != null){
			            mRequestHandler.onHandlerSucc(comment,priase);
			        }
			    }
			}
		}
	}

	public void setRecordId(long recordId) {
		mRecordId = recordId;
	}

	@Override
	protected void onFail(Object... obj) {

	}

}
