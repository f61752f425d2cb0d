/*
 * Builds one DiggComment for each praise notification. The id, "type" and time come from the
 * entry. The "body" object supplies the user who praised, and its "toContent" is parsed according
 * to the comment's kind into a status, a sound work or an expression package. Users and statuses
 * are shared through SquareInfoCache.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.DiggComment;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgPraiseInfoJsonDataClient extends
		MsgBaseJsonDataClient<DiggComment> {
	/**
	 * 设置点赞评论里面的用户
	 */
	private void parseUser(JSONObject content, DiggComment info) {
		// The name, avatar and level from the JSON overwrite the user's fields even when the user
		// came from the cache. A missing level becomes 0.
		if (content == null || info == null) {
			return;
		}
		// 这里处理说说中的数据
		String userId = content.getString("userId");
		SquareUserInfo contentInfoUserInfo = SquareInfoCache.getInstance()
				.getSquareUserInfo(userId);
		if (contentInfoUserInfo == null) {
			contentInfoUserInfo = new SquareUserInfo();
			contentInfoUserInfo.setUserId(userId);
			SquareInfoCache.getInstance().putSquareUserInfo(
					contentInfoUserInfo);
		}
		contentInfoUserInfo.setUserName(content.getString("userName"));
		contentInfoUserInfo.setHeadPath(content.getString("avatar"));
		contentInfoUserInfo.setLevel(content.getIntValue("level"));
		info.setUser(contentInfoUserInfo);
	}

	/**
	 * 设置说说和作品内容,根据该对象制定的类型
	 */
	private void parseContent(JSONObject content, DiggComment info) {
		if (content == null || info == null) {
			return;
		}
		// Only these three kinds fill data; any other kind leaves it unset.
		if (info.isDigg()) {
			info.setData(parseSquareInfo(content));
		} else if (info.isDiggWork()) {
			info.setData(SoundExpThemeListLoader.parseSoundsWorks(content));
		}else if (info.isDiggHomeMadeClassify()) {
			info.setData(ExpPackageListClient.parseExpPackage(content));
		}
	}

	/**
	 * 设置说说内容
	 */
	private SquareInfo parseSquareInfo(JSONObject content) {
		SquareInfo squareInfo;
		// Without a sid there is no status and null is returned. A cached status is returned
		// unchanged, and only a newly created one is filled from this JSON and cached.
		Long contentSid = AppUtils.getLonJSONObject(content, "sid");
		if (contentSid == null) {
			return null;
		} else {
			squareInfo = SquareInfoCache.getInstance().getSquareInfo(
					contentSid);
		}

		if (squareInfo == null) {
			squareInfo = new SquareInfo();
			squareInfo.setId(contentSid);
			squareInfo.initPicList(1);
			PicInfo picInfoInService = new PicInfo();
			picInfoInService.setPath(content.getString("url"));
			squareInfo.getPicList().add(picInfoInService);
			squareInfo.setContent(content.getString("content"));
			applyDeletedFlag(content.getString("isDeleted"), squareInfo);
			SquareInfoCache.getInstance().putSquareInfo(squareInfo);
		}
		return squareInfo;
	}

	@Override
	protected String getRequestUrl() {
		// Paging continues from the cursor kept by the previous successful response.
		return HttpUrls.getPraiseUrl(lastCursor);
	}

	@Override
	public List<DiggComment> parseList(JSONArray arr) {
		if (arr == null) {
			return null;
		}
		int aSize = arr.size();
		DebugLog.d("MsgPraiseInfoJsonDataClient",
				DebugLog.isDebug() ? ("size=" + aSize) : "");
		List<DiggComment> allComment = new ArrayList<DiggComment>(aSize);
		for (int j = 0; j < aSize; j++) {
			JSONObject comment = AppUtils.getJArrayJObject(arr, j);
			if (comment == null) {
				continue;
			}
			DiggComment diggComment = new DiggComment();
			diggComment.setCommentId(comment.getString("id"));
			// The notification type is stored as content; DiggComment's kind checks are what
			// parseContent uses to choose a parser.
			diggComment.setContent(comment.getString("type"));

			Long time = AppUtils.getLonJSONObject(comment, "time");
			if (time != null) {
				diggComment.setTime(time);
			}

			JSONObject body = AppUtils.getUtilsJSONObject(comment, "body");
			// 处理点赞的用户
			this.parseUser(body, diggComment);
			JSONObject content = AppUtils
					.getUtilsJSONObject(body, "toContent");
			// 处理点赞的内容，包括说说内容或者作品内容
			this.parseContent(content, diggComment);

			allComment.add(diggComment);
		}
		
		return allComment;
	}

}
