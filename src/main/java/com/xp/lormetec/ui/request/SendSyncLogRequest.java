/*
 * Posts a log string to the sync-log endpoint under the form field "favs" and turns the server's
 * JSON reply into handler callbacks. The caller sets the log with setLog before sending, because
 * getRequestParams reads the field at that point. onSucess parses the reply, keeps its numeric
 * "code" for isSuccess, and sends code 0 to the handler's success callback and every other outcome
 * through onFail.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 同步的请求
 * 
 */
public class SendSyncLogRequest extends AbsRequestClient {
	private static final String TAG = "SendSyncLogRequest";
	private static final String CODE = "code";
	/**
	 * Stays -1 until a reply carries a code, so isSuccess is false before any response and after
	 * an unparseable one.
	 */
	private int mCode = -1;
	protected String mLog;

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("favs", mLog);
		return params;
	}

	@Override
	protected String getUrl() {
		return HttpUrls.SYNC_LOG;
	}

	/**
	 * 是否成功
	 */
	public boolean isSuccess() {
		return mCode == 0;
	}

	@Override
	protected void onFail(Object... objects) {
		DebugLog.debug(TAG, "onFail");
		if (mRequestHandler != null) {
			mRequestHandler.onHandlerFail(objects);
		}
	}

	@Override
	protected void onSucess(String result) {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "result = " + result : "");
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			Integer code = AppUtils.getIntJSONObject(jsonObject, CODE);
			if (code != null) {
				mCode = code;
				if (code == 0) {
					if (mRequestHandler != null) {
						mRequestHandler.onHandlerSucc(jsonObject);
					}
				} else {
					onFail(code);
				}
			} else {
				// Here code is null, so onFail gets a single null argument.
				onFail(code);
			}
		} else {
			// An unparseable body fails with the number 1, and mCode keeps its earlier value.
			onFail(1);
		}
	}

	public void setLog(String mLog) {
		this.mLog = mLog;
	}

}
