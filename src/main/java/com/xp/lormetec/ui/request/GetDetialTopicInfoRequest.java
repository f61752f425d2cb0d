/*
 * Loads one topic's detail by id and tells the handler whether any topics could be parsed from it.
 * setId sets the id that getUrl puts into the URL, and onSucess parses the data array with
 * TopicListClient. It reports success with no arguments or failure with the reply's code, and
 * discards the list.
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

public class GetDetialTopicInfoRequest extends AbsRequestClient{
	private static final String TAG = "GetDetialTopicInfoRequest";

    private long topicId;

    public void setId(long id){
        topicId = id;
    }

	@Override
	protected String getUrl() {
		return HttpUrls.getTopicDetailUrl(topicId);
	}

	@Override
	protected void onSucess(String result) {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "result = "+result : "");
		boolean haveData = false;
		// Default code for a null or unparsable result or a reply without an integer code. onFail
		// also reports -1, so the handler cannot tell these cases apart from a call to onFail.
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
					if(null == arrData || arrData.size() <= 0){
						haveData = false;
					} else {
						List<TopicInfo> list = TopicListClient.parseTopics(arrData);
						// An empty array, or one that parses to no topics, counts as failure even
						// when code is 0.
						if(null == list || list.size() <= 0){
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
		if(null != mRequestHandler){
			mRequestHandler.onHandlerFail(-1);
		}
	}

}
