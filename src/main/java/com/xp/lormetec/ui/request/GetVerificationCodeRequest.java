/*
 * Requests a verification code for a phone number. getRequestParams sends phone and type, and
 * onSucess reads the reply, saving its token for getToken when code is 0. The reply code is also
 * stored through the inherited setCode. Non-zero codes go to onFail with the reply's info text,
 * and unreadable replies go to onFail with no arguments.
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

public class GetVerificationCodeRequest extends PayAttentionRequest{
	private final String TAG = "GetVerificationCodeRequest";
	public static final int ERROR_CODE = 2;
	public static final int VERIFICATION_LIMIT_COUNT_CODE = 9;
	private static final String PHONE = "phone";
	private static final String CODE = "code";
	private static final String TOKEN = "token";
	public static final String TYPE_LOGIN = "2";
	private static final String INFO = "info";
	private static final String TYPE = "type";
	private String phone;
	/**
	 * Sent as the type parameter; it is "1" unless setType changes it, for example to TYPE_LOGIN.
	 */
	private String type = "1";
	private String token;
	
	public void setType(String type){
	    this.type = type;
	}
	
	public String getToken(){
		return token;
	}
	
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	@Override
	protected String getUrl() {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "url = "+HttpUrls.getVerificationCodeUrl() : "");
		return HttpUrls.getVerificationCodeUrl();
	}


	@Override
	protected void onSucess(String result) {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "result = "+result : "");
		JSONObject obj = null;
		try {
			obj = JSON.parseObject(result);
		} catch (JSONException e) {
		}
		if(obj != null){
			Integer code = AppUtils.getIntJSONObject(obj, CODE);
			if(code != null)
				setCode(code);
			// setCode runs before this branch, so the code is stored whichever way the reply is
			// handled.
			if(code != null){
				if(code==0){
					// The token is only replaced on code 0, so a failed reply leaves any earlier
					// token in place, and a missing token key makes it null.
					token = obj.getString(TOKEN);
					if(mRequestHandler != null){
						mRequestHandler.onHandlerSucc(obj);
					}
				}else{
					onFail(obj.getString(INFO));
				}
			}else{
				onFail();
			}
		}else{
			onFail();
		}
	}


	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> resultMap = new HashMap<String,String>();
		resultMap.put(PHONE, phone);
		resultMap.put(TYPE, type);
		return resultMap;
	}


	
}
