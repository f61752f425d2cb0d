/*
 * Builds one CommentWithReply for each comment notification. The entry's "type" is kept as content
 * and selects how "toContent" is read: as the current user's status itself, or as a comment on
 * that status that the "body" reply answers. Users and statuses are taken from SquareInfoCache
 * when present, and new ones are added to it, so repeated notifications share the same objects.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.CommentWithReply;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.ReplyCommentInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgCommentInfoJsonDataClient extends
		MsgBaseJsonDataClient<CommentWithReply> {

	@Override
	protected String getRequestUrl() {
		// Paging continues from the cursor kept by the previous successful response.
		return HttpUrls.getCommentUrl(lastCursor);
	}

	@Override
	public List<CommentWithReply> parseList(JSONArray arr) {
		if (arr == null) {
			return null;
		}
		int aSize = arr.size();
		DebugLog.d("MsgCommentInfoJsonDataClient",
				DebugLog.isDebug() ? ("size=" + aSize) : "");
		List<CommentWithReply> allComment = new ArrayList<CommentWithReply>(aSize);
		for (int j = 0; j < aSize; j++) {
			JSONObject comment = AppUtils.getJArrayJObject(arr, j);
			if (comment == null) {
				continue;
			}
			String id = comment.getString("id");
			DebugLog.d("MsgCommentInfoJsonDataClient",
					DebugLog.isDebug() ? ("id = " + id) : "");
			CommentWithReply info = new CommentWithReply();
			info.setCommentId(id);
			// The notification type is stored as content and compared below with "comment-status"
			// and "comment-reply".
			info.setContent(comment.getString("type"));

			Long time = AppUtils.getLonJSONObject(comment, "time");
			if (time != null) {
				info.setTime(time);
			}
			String canReply = comment.getString("canReply");
			// Only "1" makes the notification visible; anything else, including a missing value,
			// hides it.
			if ("1".equals(canReply)) {
				info.setVisible(true);
			} else {
				info.setVisible(false);
			}

			JSONObject replyShuoShuoJson = AppUtils.getUtilsJSONObject(
					comment, "body");

			// 首先创建回复的内容
			ReplyCommentInfo replyCommentInfo = new ReplyCommentInfo();
			// The reply comes from "body", and its "cid" becomes the reply's id.
			replyCommentInfo.setId(replyShuoShuoJson.getString("cid"));
			replyCommentInfo.setContent(replyShuoShuoJson.getString("content"));

			Long replyTime = AppUtils.getLonJSONObject(replyShuoShuoJson,
					"time");
			if (replyTime != null) {
				replyCommentInfo.setTime(replyTime);
			}

			String replyUserId = replyShuoShuoJson.getString("userId");
			SquareUserInfo replyUserInfo = SquareInfoCache.getInstance()
					.getSquareUserInfo(replyUserId);
			// A cached user is reused. Otherwise the id, name and avatar are set on the reply, and
			// its resulting user info is cached.
			if (replyUserInfo != null) {
				replyCommentInfo.setUserInfo(replyUserInfo);
			} else {
				replyCommentInfo.setUserId(replyUserId);
				replyCommentInfo.setUserNickname(replyShuoShuoJson.getString("userName"));
				replyCommentInfo.setUserAvatar(replyShuoShuoJson.getString("avatar"));
				SquareInfoCache.getInstance().putSquareUserInfo(
						replyCommentInfo.getUserInfo());
			}
			// These apply in both branches. A missing or literal "null" userName becomes an empty
			// nickname.
			replyCommentInfo.setUserLevel(replyShuoShuoJson
					.getIntValue("level"));
			String replyNickname = replyShuoShuoJson.getString("userName");
			if (replyNickname == null) {
				replyCommentInfo.setUserNickname("");
			} else if (replyNickname.equalsIgnoreCase("null")) {
				replyCommentInfo.setUserNickname("");
			} else {
				replyCommentInfo.setUserNickname(replyNickname);
			}
			replyCommentInfo.setUserAvatar(replyShuoShuoJson.getString("avatar"));
			if ("1".equals(replyShuoShuoJson.getString("isDeleted"))) {
				replyCommentInfo.setDeleted(true);
			} else {
				replyCommentInfo.setDeleted(false);
			}

			JSONObject shuoshuoInReplyContent = AppUtils.getUtilsJSONObject(
					replyShuoShuoJson, "toContent");// 回复中包含的说说内容
			// 先处理回复中的说说
			Long replySid = AppUtils.getLonJSONObject(shuoshuoInReplyContent,
					"sid");
			// The status is found in the cache by its sid, and is created and cached under that id
			// when absent.
			SquareInfo shuoshuoReplyInfo = SquareInfoCache.getInstance()
					.getSquareInfo(replySid);
			if (shuoshuoReplyInfo == null) {
				shuoshuoReplyInfo = new SquareInfo();
				shuoshuoReplyInfo.setId(replySid);
				SquareInfoCache.getInstance().putSquareInfo(
						shuoshuoReplyInfo);
			}
			// A picture from "url" is added only when the status has none, so a cached status
			// keeps the pictures it already has.
			if (shuoshuoReplyInfo.getPicList() == null
					|| shuoshuoReplyInfo.getPicList().size() < 1) {
				shuoshuoReplyInfo.initPicList(1);
				PicInfo replySSPicInfo = new PicInfo();

				replySSPicInfo.setPath(shuoshuoInReplyContent
						.getString("url"));
				shuoshuoReplyInfo.getPicList().add(replySSPicInfo);
			}

			// For "comment-status", toContent describes the status itself: its text, deleted flag
			// and owner are set, with currentUser as the owner.
			if ("comment-status".equals(info.getContent())) {

				shuoshuoReplyInfo.setContent(shuoshuoInReplyContent
						.getString("content"));
				shuoshuoReplyInfo.setUserInfo(currentUser);
				this.applyDeletedFlag(
						shuoshuoInReplyContent.getString("isDeleted"),
						shuoshuoReplyInfo);
				replyCommentInfo.setSquareInfo(shuoshuoReplyInfo);
			} else {

				replyCommentInfo.setSquareInfo(shuoshuoReplyInfo);
				// For other types, toContent describes a comment on the status, which the body
				// reply answers.
				ReplyCommentInfo shuoshuoInReplyContentReplyInfo = new ReplyCommentInfo();
				shuoshuoInReplyContentReplyInfo
						.setId(shuoshuoInReplyContent.getString("cid"));
				shuoshuoInReplyContentReplyInfo
						.setContent(shuoshuoInReplyContent
								.getString("content"));
				shuoshuoInReplyContentReplyInfo
						.setSquareInfo(shuoshuoReplyInfo);
				// 设置删除标志
				if ("1".equals(shuoshuoInReplyContent.getString("isDeleted"))) {
					shuoshuoInReplyContentReplyInfo.setDeleted(true);
				} else {
					shuoshuoInReplyContentReplyInfo.setDeleted(false);
				}

				// Only "comment-reply" gives the inner comment a reply target. That user is taken
				// from toUserId, or built and cached from toUserName and toAvatar.
				if ("comment-reply".equals(info.getContent())) {
					String shuoshuoInReplyContentReplyInfoUserId = shuoshuoInReplyContent
							.getString("toUserId");
					SquareUserInfo shuoshuoInReplyContentReplyInfoUserInfo = SquareInfoCache
							.getInstance().getSquareUserInfo(
									shuoshuoInReplyContentReplyInfoUserId);
					if (shuoshuoInReplyContentReplyInfoUserInfo == null) {
						shuoshuoInReplyContentReplyInfoUserInfo = new SquareUserInfo();
						shuoshuoInReplyContentReplyInfoUserInfo
								.setUserId(shuoshuoInReplyContentReplyInfoUserId);
						shuoshuoInReplyContentReplyInfoUserInfo
								.setUserName(shuoshuoInReplyContent
										.getString("toUserName"));
						shuoshuoInReplyContentReplyInfoUserInfo
								.setHeadPath(shuoshuoInReplyContent
										.getString("toAvatar"));
						SquareInfoCache.getInstance().putSquareUserInfo(
								shuoshuoInReplyContentReplyInfoUserInfo);
					}

					shuoshuoInReplyContentReplyInfo
							.setReplyUserInfo(shuoshuoInReplyContentReplyInfoUserInfo);
				}
				// The inner comment's user is replaced with currentUser, and the outer reply is
				// marked as answering currentUser.
				shuoshuoInReplyContentReplyInfo
						.replaceUserInfo(currentUser);
				replyCommentInfo
						.setReplyUserInfo(currentUser);
				replyCommentInfo
						.setReplyCommentInfo(shuoshuoInReplyContentReplyInfo);
			}

			info.setReply(replyCommentInfo);
			allComment.add(info);
		}
		
		return allComment;
	}

}
