/*
 * Asks the server which content groups have changed and keeps their timestamps for the caller.
 * When code is 0 and a data object exists, onSucess looks at four sections (text, tmpl, works,
 * soundExp) and stores the timestamp of each one whose isNew equals 1. It then calls onHandlerSucc
 * with no arguments, so the caller reads the getters afterwards. Every other outcome calls onFail
 * with no arguments, which logs and forwards to the handler.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

public class MakePicNewRequest extends AbsRequestClient {
	private static final String TAG = "MakePicNewRequest";

	@Override
	protected String getUrl() {
		return HttpUrls.MAKE_PIC_NEW;
	}

	private static final String CODE = "code";
	private static final String DATA = "data";

	private static final String TEXT = "text";
	private static final String TMPL = "tmpl";
	private static final String WORKS = "works";
	private static final String SOUND_EXP = "soundExp";
	private static final String TIMESTAMP = "timestamp";
	private static final String ISNEW = "isNew";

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
				if (0 == code) {
					JSONObject dataObj = AppUtils.getUtilsJSONObject(obj, DATA);
					// A code of 0 without a data object counts as failure, and no timestamp
					// changes.
					if (dataObj != null) {
						JSONObject textObj = AppUtils.getUtilsJSONObject(dataObj, TEXT);
						if (textObj != null) {
							Integer isNew = AppUtils.getIntJSONObject(textObj, ISNEW);
							// A section that is absent, or whose isNew is missing or not 1, keeps
							// its field's earlier value; for example isNew 0 leaves a previous
							// mTextTime in place.
							if (isNew != null && isNew == 1) {
								mTextTime = textObj.getString(TIMESTAMP);
							}
						}
						JSONObject tmplObj = AppUtils.getUtilsJSONObject(dataObj, TMPL);
						if (tmplObj != null) {
							Integer isNew = AppUtils.getIntJSONObject(tmplObj, ISNEW);
							if (isNew != null && isNew == 1) {
								mTmplTime = tmplObj.getString(TIMESTAMP);
							}
						}
						JSONObject worksObj = AppUtils.getUtilsJSONObject(dataObj, WORKS);
						if (worksObj != null) {
							Integer isNew = AppUtils.getIntJSONObject(worksObj, ISNEW);
							if (isNew != null && isNew == 1) {
								mWorksTime = worksObj.getString(TIMESTAMP);
							}
						}
						JSONObject soundObj = AppUtils.getUtilsJSONObject(dataObj, SOUND_EXP);
						if (soundObj != null) {
							Integer isNew = AppUtils.getIntJSONObject(soundObj, ISNEW);
							if (isNew != null && isNew == 1) {
								// The sound timestamp is read as a number rather than a string; if
								// it is missing, the old mSoundTime is kept.
								Long time = AppUtils.getLonJSONObject(soundObj, TIMESTAMP);
								if (time != null) {
									mSoundTime = time;
								}
							}
						}
						// The handler receives no data; the timestamps are read from this object.
						if (mRequestHandler != null) {
							mRequestHandler.onHandlerSucc();
						}
					} else {
						onFail();
					}
				} else {
					onFail();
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

	/**
	 * The three string timestamps are null until a reply marks their section new, and mSoundTime
	 * starts at 0; each new request object starts with these defaults.
	 */
	private String mTextTime;
	private String mTmplTime;
	private String mWorksTime;
	private long mSoundTime;

	public String getTextTime() {
		return mTextTime;
	}

	public String getTmplTime() {
		return mTmplTime;
	}

	public String getWorksTime() {
		return mWorksTime;
	}

	public long getmSoundTime() {
		return mSoundTime;
	}
}
