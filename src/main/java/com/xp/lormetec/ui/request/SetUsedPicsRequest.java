/*
 * Marks one picture as used by posting its details as a one-element JSON array under the form
 * field "pics". setPicInfo must be called first; without a PicInfo, getRequestParams returns null
 * instead of a map. The reply is read only for its "code", which isSuccess compares with 0, and no
 * handler is told about success or failure.
 */
package com.xp.lormetec.ui.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class SetUsedPicsRequest extends AbsRequestClient{
	private static final String TAG = "SetUsedPicsRequest";
	private PicInfo mPicInfo;
	/**
	 * Stays -1 until a parsed reply has a code, so isSuccess is false before then and after
	 * unparseable replies.
	 */
	private int mCode = -1;

	private static final String KEY_ID = "id";
	private static final String KEY_MODULE = "module";
	private static final String KEY_URL = "url";
	private static final String KEY_MARK_URL = "markUrl";
	private static final String KEY_WIDTH = "width";
	private static final String KEY_HEIGHT = "height";

	@Override
	public Map<String, String> getRequestParams() {
		if (mPicInfo != null) {
			// The array always holds exactly one object, for example
			// [{"id":..,"module":..,"url":..,"width":..,"height":..}].
			JSONArray resultArr = new JSONArray();
			JSONObject resultObj = new JSONObject();
			
			resultObj.put(KEY_ID, mPicInfo.getId());
			resultObj.put(KEY_MODULE, mPicInfo.getModule());
			// The server's "url" key takes the picture's path.
			resultObj.put(KEY_URL, mPicInfo.getPath());
			// markUrl is added only when it is non-empty, so the key is left out rather than sent
			// blank.
			if (!TextUtils.isEmpty(mPicInfo.getMarkUrl())) {
				resultObj.put(KEY_MARK_URL, mPicInfo.getMarkUrl());
			}
			resultObj.put(KEY_WIDTH, mPicInfo.getRealWidth());
			resultObj.put(KEY_HEIGHT, mPicInfo.getRealHeight());
			
			resultArr.add(resultObj);
			DebugLog.info(TAG, DebugLog.isDebug() ? "params=" + resultArr.toString() : "");
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("pics", resultArr.toString());
			return params;
		} else {
			return null;
		}
	}

	@Override
	protected String getUrl() {
		return HttpUrls.getUsedPicsUrl();
	}

	public boolean isSuccess() {
		return mCode == 0;
	}

	@Override
	protected void onFail(Object... objects) {
		DebugLog.info(TAG, DebugLog.isDebug() ? "onFail" : "");
	}

	@Override
	protected void onSucess(String result) {
		DebugLog.info(TAG, DebugLog.isDebug() ? "onSucess:result=" + result : "");
		try {
			// Parse errors are swallowed, and a reply without a code leaves mCode unchanged.
			Integer code = AppUtils.getIntJSONObject(JSON.parseObject(result), "code");
			if (code != null) {
				mCode = code;
			}
		} catch (JSONException e) {
		}
	}

	public void setPicInfo(PicInfo picInfo) {
		mPicInfo = picInfo;
	}
}
