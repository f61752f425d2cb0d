/*
 * Turns the praise-message feed into comment objects of three kinds, reusing cached post and user
 * objects where it can. parseList reads each entry's type into a SysRecommendComment, and that
 * type decides which part of the body is parsed: a post, a user or an expression package. Entries
 * of any other type are dropped. The two private parsers look the item up in SquareInfoCache
 * first; they build and store a new object only on a miss, and refresh a few fields on a hit.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BaseCommentInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.SysRecommendComment;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgPraiseClient extends MsgBaseJsonDataClient<BaseCommentInfo> {

	@Override
	public List<BaseCommentInfo> parseList(JSONArray array) {
		if(array == null){
			return null;
		}
		int size = array.size();
		List<BaseCommentInfo> list = new ArrayList<BaseCommentInfo>(size);

        DebugLog.debug("MsgPraiseInfoJsonDataClient", DebugLog.isDebug() ? "size=" + size : "");
		for(int index = 0; index < size; index++){
			JSONObject jobj = AppUtils.getJArrayJObject(array, index);
			if(jobj == null){
				continue;
			}
			String id = jobj.getString("id");
            DebugLog.debug("MsgPraiseInfoJsonDataClient", DebugLog.isDebug() ? "id = " + id : "");
			SysRecommendComment recommendComment = new SysRecommendComment();
			// The entry's type string is stored as the comment's content, which the isSys checks
			// below read to choose the body parser.
			recommendComment.setContent(jobj.getString("type"));
			if(recommendComment.isSysRecommend()){
				JSONObject obj = AppUtils.getUtilsJSONObject(jobj, "body");
				SquareInfo squareInfo = parseSquareInfo(obj);
				recommendComment.setData(squareInfo);
			} else if(recommendComment.isSysAttend()){
				JSONObject obj = AppUtils.getUtilsJSONObject(jobj, "body");
				SquareUserInfo squareUserInfo = parseSquareUserInfo(obj);
				recommendComment.setData(squareUserInfo);
			} else if(recommendComment.isSysRecommendHomeMadeClassify()){
				JSONObject obj = AppUtils.getUtilsJSONObject(jobj, "body");
				obj = AppUtils.getUtilsJSONObject(obj, "toContent");
				recommendComment.setData(ExpPackageListClient.parseExpPackage(obj));
			} else{
				continue;
			}
			recommendComment.setCommentId(id);

			Long time = AppUtils.getLonJSONObject(jobj, "time");
			if(time != null){
				recommendComment.setTime(time);
			}
			list.add(recommendComment);
		}
		return list;
	}

	/**
	 * On a cache hit only the address-book name is refreshed; user id and name are set once, when
	 * the user is first cached.
	 */
	private SquareUserInfo parseSquareUserInfo(JSONObject obj) {
		if(obj == null){
			return null;
		}
		String userId = obj.getString("userId");
		SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(userId);
		if(squareUserInfo == null){
			squareUserInfo = new SquareUserInfo();
			squareUserInfo.setUserId(userId);
			String userName = obj.getString("userName");
			squareUserInfo.setUserName(userName);

			String bookName = obj.getString("bookName");
			squareUserInfo.setAddressBookName(bookName);

			SquareInfoCache.getInstance().putSquareUserInfo(squareUserInfo);
		} else{
			String bookName = obj.getString("bookName");
			squareUserInfo.setAddressBookName(bookName);
		}

		return squareUserInfo;
	}

	private SquareInfo parseSquareInfo(JSONObject obj) {
		if(obj == null){
			return null;
		}
		// Post fields sit under toContent, and sid is the cache key.
		obj = AppUtils.getUtilsJSONObject(obj, "toContent");
		//先查找缓存
		Long sid = AppUtils.getLonJSONObject(obj, "sid");
		SquareInfo squareInfo = SquareInfoCache.getInstance().getSquareInfo(sid);
		if(squareInfo == null){
			squareInfo = new SquareInfo();
			squareInfo.setId(AppUtils.getLonJSONObject(obj, "sid"));
			// A newly built post holds exactly one picture, taken from url.
			squareInfo.initPicList(1);
			PicInfo picInfo = new PicInfo();
			picInfo.setPath(obj.getString("url"));
			squareInfo.getPicList().add(picInfo);

			squareInfo.setContent(obj.getString("content"));

			squareInfo.setUserInfo(currentUser);

			String isDeleted = obj.getString("isDeleted");
			applyDeletedFlag(isDeleted, squareInfo);

			SquareInfoCache.getInstance().putSquareInfo(squareInfo);
		} else{
			// An already cached post keeps its pictures and deleted flag; only content and user
			// are overwritten.
			squareInfo.setContent(obj.getString("content"));

			squareInfo.setUserInfo(currentUser);
		}

		return squareInfo;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getMsgPraiseUrl(lastCursor);
	}

}
