/*
 * Loads the detail of one square item by id and reports only whether usable data came back. setId
 * supplies the id for getUrl, and onSucess tries to turn the reply's data array into SquareInfo
 * objects. The handler is called with no arguments on success or with the reply code on failure,
 * and the parsed list is not kept.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.SquareInfoDataClient;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.List;

public class GetDetialSquareInfoRequest extends AbsRequestClient{
	private static final String TAG = "GetDetialSquareInfoRequest";

    private long squareInfoId;

    public void setId(long id){
        squareInfoId = id;
    }

	@Override
	protected String getUrl() {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "url = "+HttpUrls.getSquareInfoDetailUrl(squareInfoId): "");
		return HttpUrls.getSquareInfoDetailUrl(squareInfoId);
	}

	@Override
	protected void onSucess(String result) {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "result = "+result : "");
		boolean haveData = false;
		// Stays -1 when the result is null, cannot be parsed or has no integer code, so the
		// failure callback then receives -1.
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
					// Success depends only on the data array, not on code. A reply such as
					// {"code":3,"data":[]} fails with onHandlerFail(3), while a non-empty array
					// that parses to at least one item succeeds whatever code holds.
					if(null == arrData || arrData.size() <= 0){
						haveData = false;
					} else {
						List<SquareInfo> list = SquareInfoDataClient.parseList(arrData,true);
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

	}

}
