/*
 * Sends the login call and turns its JSON reply into handler callbacks. onSucess parses the reply,
 * and a code of 0 hands the reply's data object to the handler. A nonzero code, a missing code or
 * an unparsable body each shows a toast and then reaches onFail, which forwards its arguments to
 * the handler.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

/**
 * 登录
 */
public class LoginRequest extends AbsRequestClient {
	private static final String TAG = "LoginRequest";

	@Override
	protected String getUrl() {
		return HttpUrls.LOGIN;
	}

	private static final String CODE = "code";
	private static final String DATA = "data";

	@Override
	protected void onSucess(String result) {
		// When debug logging is off an empty string is logged, so the reply text is never
		// concatenated into a message.
		DebugLog.log(TAG, DebugLog.isDebug() ? "result = " + result : "");
		JSONObject obj = null;
		try {
			obj = JSON.parseObject(result);
		} catch (JSONException e) {
			obj = null;
		}
		if (obj != null) {
			Integer code = AppUtils.getIntJSONObject(obj, CODE);
			if (code != null) {
				if (code == 0) { // 登录成功
					JSONObject data = AppUtils.getUtilsJSONObject(obj, DATA);
					if (mRequestHandler != null) {
						mRequestHandler.onHandlerSucc(data);
					}
				} else {
					// Code 2 shows the server's own info text; every other nonzero code shows the
					// generic login failure string.
					if (code == 2) {
						AppUtils.showToast(obj.getString("info"));
					} else {
						AppUtils.showToast(MakePicConfig.getConfig().getApp()
								.getString(R.string.login_fail));
					}
					onFail(code);
				}

			} else {
				AppUtils.showToast(MakePicConfig.getConfig().getApp()
						.getString(R.string.login_fail));
				// Failure is reported here with 0, the value the reply uses for success, so a
				// handler getting onHandlerFail(0) knows the code was missing or the body
				// unparsable.
				onFail(0);
			}
		} else {
			AppUtils.showToast(MakePicConfig.getConfig().getApp()
					.getString(R.string.login_fail));
			onFail(0);
		}

	}

	@Override
	protected void onFail(Object... args) {
		if (mRequestHandler != null) {
			mRequestHandler.onHandlerFail(args);
		}
	}

}
