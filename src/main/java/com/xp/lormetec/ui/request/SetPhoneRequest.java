/*
 * Sets a phone number by putting the phone and verification code into the URL through
 * HttpUrls.getSetPhoneUrl, and inherits its sending and setCode from PayAttentionRequest. setPhone
 * and setVerificationCode must both be called before sending, because getUrl reads the fields
 * then.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.utils.AppUtils;

public class SetPhoneRequest extends PayAttentionRequest{
	private String phone;
	private String verificationCode;
	private static final String CODE = "code";
	private static final String INFO = "info";
	
	@Override
	protected String getUrl() {
		return HttpUrls.getSetPhoneUrl(phone,verificationCode);
	}
	/**
	 * 解析收到的数据
	 */
	@Override
	protected void onSucess(String result) {
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(result);
		} catch (JSONException e) {
		}
		if (jsonObject != null) {
			Integer code = AppUtils.getIntJSONObject(jsonObject, CODE);
			if (code != null) {
				// Stored only when the reply has a code, so a reply without one leaves the earlier
				// value.
				setCode(code);
			}
			if (code != null) {
				if (code == 0) {
					if (mRequestHandler != null) {
						mRequestHandler.onHandlerSucc(jsonObject);
					}
				} else {
					// On a nonzero code, the server's "info" text goes to onFail instead of the
					// number; it is null if the key is absent.
					String info = jsonObject.getString(INFO);
					onFail(info);
				}
			} else {
				onFail();
			}
		} else {
			onFail();
		}
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
}
