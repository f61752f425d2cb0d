/*
 * Sends a follow call for a user and reports the code in the JSON reply; many requests subclass it
 * and replace only getUrl to reuse this handling. A code of 0 passes the whole reply object to the
 * handler. A nonzero code reaches onFail with that code, and a missing code or unparsable body
 * reaches onFail with no arguments.
 */
package com.xp.lormetec.ui.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

public class PayAttentionRequest extends AbsRequestClient {

	private static final String TAG = "PayAttentionRequest";

	protected String userId;
	/**
	 * Starts at -1 and is overwritten only when a reply carries a code, so -1 means no code has
	 * arrived; setCode can reset it.
	 */
	private int code = -1;

	public int getCode() {
		return code;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	protected String getUrl() {
		// The URL is built from userId, so setUserId must be called before the URL is requested.
		DebugLog.log(TAG, DebugLog.isDebug() ? ("url = " + HttpUrls.getAttentionUrl(userId)) : "");
		return HttpUrls.getAttentionUrl(userId);
	}

	private static final String CODE = "code";
	private static final String INFO = "info";

	@Override
	protected void onSucess(String result) {
		DebugLog.log(TAG, DebugLog.isDebug() ? ("result = " + result) : "");
		JSONObject obj = null;
		try {
			obj = JSON.parseObject(result);
		} catch (JSONException e) {
			obj = null;
		}
		if (obj != null) {
			Integer code = AppUtils.getIntJSONObject(obj, CODE);
			if (code != null) {
				this.code = code;
			}
			if (code != null) {
				if (code == 0) {
					if (mRequestHandler != null) {
						mRequestHandler.onHandlerSucc(obj);
					}
				} else {
					// Only code 2 shows a toast, and only when the reply's info text is non-empty.
					if (code == 2) {
						String info = obj.getString(INFO);
						if (!TextUtils.isEmpty(info)) {
							AppUtils.showToast(info);
						}
					}
					onFail(code);
				}
			} else {
				onFail();
			}
		} else {
			onFail();
		}
	}

	@Override
	protected void onFail(Object... args) {
		DebugLog.log(TAG, "onFail");
		if (mRequestHandler != null) {
			mRequestHandler.onHandlerFail(args);
		}
	}

	public void setCode(int code) {
		this.code = code;
	}

}
