/*
 * Publishes a comment on a record, or a reply when a comment id is set, and keeps the id the
 * server returns. Parameters come from recordId (sent as sid), the comment text and the optional
 * reply id. On a code of 0 the returned cid is stored before the handler receives the whole reply.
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

public class PublishCommentRequest extends PriaseRequest {

	private static final String TAG = "PublishCommentRequest";

	private static final String CID = "cid";
	/**
	 * 评论内容
	 */
	protected String comment;

	/**
	 * 评论或回复评论成功返回的评论ID
	 */
	private String cid;
	/**
	 * 回复评论的id，如果是发布评论时，为null
	 */
	private String replayCommentId = null;

	@Override
	protected String getUrl() {
		return HttpUrls.PUBLISH_COMMENT;
	}

	private static final String CODE = "code";

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", String.valueOf(recordId));
		params.put("content", comment);
		// A null reply id means a new comment, so cid is left out of the parameters.
		if (replayCommentId != null) {
			params.put("cid", replayCommentId);
		}
		return params;
	}

	@Override
	protected void onSucess(String result) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "result = " + result : "");
		JSONObject obj = null;
		try {
			obj = JSON.parseObject(result);
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		if (obj != null) {
			Integer code = AppUtils.getIntJSONObject(obj, CODE);
			if (code != null) {
				if (code == 0) {
					// cid stays null until a successful reply; getCid reads it.
					cid = obj.getString(CID);
					if (mRequestHandler != null) {
						mRequestHandler.onHandlerSucc(obj);
					}
				} else {
					onFail(code);
				}
			} else {
				// The reply had no code, so the handler receives a single null argument.
				onFail(code);
			}
		} else {
			// An unparsable body is reported to the handler as code 1.
			onFail(1);
		}
	}

	public String getCid() {
		return cid;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setReplayCommentId(String replayCommentId) {
		this.replayCommentId = replayCommentId;
	}

}
