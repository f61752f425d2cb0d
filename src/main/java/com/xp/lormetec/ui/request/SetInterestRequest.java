/*
 * Sends one request whose classifyId, category and type are built into the URL by
 * HttpUrls.getInterestUrl; replies and failures are only logged and never reach a handler.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

public class SetInterestRequest extends AbsRequestClient {
	private final String TAG = "SetInterestRequest";
	private String classifyId;
	private String category;
	private String type;

	public SetInterestRequest(String classifyId, String category,
			String type) {
		super();
		this.classifyId = classifyId;
		this.category=category;
		this.type=type;
	}

	/**
	 * Builds a request and calls getJsonData(false) without setting any handler, so the caller
	 * gets no result back.
	 */
	public static void setInterestExpPackage(String classifyId, String category,
			String type){
		SetInterestRequest request=new SetInterestRequest(classifyId, category,
				type);
		request.getJsonData(false);
	}

	@Override
	protected String getUrl() {
		// The URL is built a second time just for the debug log; outside debug mode an empty
		// string is logged.
		DebugLog.info(TAG, DebugLog.isDebug() ? "url=" + HttpUrls.getInterestUrl(classifyId, category,
				type) : "");
		
		return HttpUrls.getInterestUrl(classifyId, category,
				type);
	}

	@Override
	protected void onFail(Object... objects) {
		DebugLog.info(TAG, DebugLog.isDebug() ? "onFail：objects=" + objects : "");
	}

	@Override
	protected void onSucess(String result) {
		DebugLog.info(TAG, DebugLog.isDebug() ? "onSucess:result=" + result : "");
	}

}
