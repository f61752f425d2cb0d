/*
 * Switches a work between public and private by posting id, type and an isPublic flag of "1" or
 * "0" to a fixed endpoint. Each send overload sets the handler first and then calls
 * postJsonData(false, context, params).
 */
package com.xp.lormetec.ui.request;

import android.content.Context;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class SetWorkPublicRequest extends PayAttentionRequest {
	/**
	 * Type codes the boolean overload sends: "6" for video and "7" for image.
	 */
	public static final String TYPE_VIDEO = "6";
	public static final String TYPE_IMAGE = "7";
	private final String TAG = "SetWorkPublicRequest";

	@Override
	protected String getUrl() {
		return HttpUrls.SET_WORK_PUBLIC;
	}

	public void send(Context context, String id, String type, boolean isPublic,
			RequestHandler handler) {
		DebugLog.info(TAG, DebugLog.isDebug() ? "SetWorkPublicRequest:id=" + id : "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("type", type);
		params.put("isPublic", isPublic ? "1" : "0");
		// The handler is set before posting so that the reply to this post can reach it.
		setRequestHandler(handler);
		postJsonData(false, context, params);
	}
	
	/**
	 * Works like the other overload but takes type from isVideo; for example, isVideo=true sends
	 * type "6".
	 */
	public void send(Context context, String id, boolean isVideo, boolean isPublic,
			RequestHandler handler) {
		DebugLog.info(TAG, DebugLog.isDebug() ? "SetWorkPublicRequest:id=" + id : "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("type", isVideo ? TYPE_VIDEO : TYPE_IMAGE);
		params.put("isPublic", isPublic ? "1" : "0");
		setRequestHandler(handler);
		postJsonData(false, context, params);
	}

}
