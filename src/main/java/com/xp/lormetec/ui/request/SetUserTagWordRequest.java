/*
 * Posts a tag-id string and a keyword string as the form fields "tagIds" and "keywords" and maps
 * the JSON reply onto the handler. Both setters should run before sending, and the getters read
 * the same fields back. Code 0 passes the parsed object to onHandlerSucc. A nonzero code goes to
 * onFail with that code, and a missing code or unparseable body calls onFail with no arguments, so
 * the handler gets an empty array.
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

public class SetUserTagWordRequest extends AbsRequestClient {
	private static final String TAG = "SetUserTagWordRequest";
	private static final String CODE = "code";
	private static final String TAG_ID = "tagIds";
	private static final String WORDS = "keywords";
	private String mTagId;
	private String mWords;

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Both keys are always put, so a value whose setter was skipped is stored as null.
		params.put(TAG_ID, mTagId);
		params.put(WORDS, mWords);
		return params;
	}

	public String getTagId() {
		return mTagId;
	}

	@Override
	protected String getUrl() {
		return HttpUrls.SET_USER_TAG_WORD;
	}

	public String getWords() {
		return mWords;
	}

	@Override
	protected void onFail(Object... objects) {
		// With no handler set, failures are dropped silently.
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
		}
		if (jsonObject != null) {
			Integer code = AppUtils.getIntJSONObject(jsonObject, CODE);
			if (code != null) {
				if (code == 0) {
					if (mRequestHandler != null) {
						mRequestHandler.onHandlerSucc(jsonObject);
					}
				} else {
					onFail(code);
				}
			} else {
				onFail();
			}
		} else {
			onFail();
		}
	}

	public void setTagId(String mTagId) {
		this.mTagId = mTagId;
	}

	public void setWords(String mWords) {
		this.mWords = mWords;
	}
}
