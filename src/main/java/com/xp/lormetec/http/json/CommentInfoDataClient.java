/*
 * Fetches one page of comments and turns it into CommentInfo objects. parseResponse decodes the
 * body and accepts it only when code is 0. It then records the paging state (hasmore,
 * current_index, total) and hands back the data array, which handleData rebuilds into a single
 * list stored under group key 1. getRequestUrl builds the next request from timestamp,
 * currentIndex and cursorId, so those should be set before a load; currentIndex is also advanced
 * by each successful response. Commenting users and replied-to users are looked up in, and added
 * to, the shared SquareInfoCache.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.ReplyCommentInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentInfoDataClient extends BaseJsonDataClient<CommentInfo>
{

  /**
   * 0 after a response with code 0, and 1 after a non-zero or missing code or an unparsable body.
   * A JSONException leaves the previous value in place; as an int field it starts at 0, so
   * isSuccess is true before any load.
   */
  private int resultCode;
  private boolean hasMore = false;
  /**
   * Paging position sent in the request URL. It is overwritten by current_index whenever a
   * successful response carries it, so the following request continues from there.
   */
  private int currentIndex;
  private int commentTotal;
  private long timestamp;

  @Override
  public JSONArray parseResponse(String result)
  {
    JSONArray jsonArray = null;
    result = decodeBody(result);
    try
    {
      JSONObject object = JSON.parseObject(result);
      if (object != null)
      {
        // A missing or non-zero code sets resultCode to 1 and returns a null array, so handleData
        // reports false.
        Integer value = AppUtils.getIntJSONObject(object, "code");
        if (value != null && value == 0)
        {
          resultCode = value;
          value = AppUtils.getIntJSONObject(object, "hasmore");
          // Only an explicit 1 means more pages; a missing or other value resets hasMore to false.
          if (value != null && value == 1)
          {
            hasMore = true;
          }
          else
          {
            hasMore = false;
          }
          value = AppUtils.getIntJSONObject(object, "current_index");
          if (value != null)
          {
            currentIndex = value;
          }
          DebugLog.print("CommentInfoJsonDataClient",
              DebugLog.isEnabled() ? "currentIndex = " + currentIndex : "");
          value = AppUtils.getIntJSONObject(object, "total");
          if (value != null)
          {
            commentTotal = value;
          }
          jsonArray = AppUtils.getUtilsJSONArray(object, "data");
        }
        else
        {
          resultCode = 1;
        }
      }
      else
      {
        resultCode = 1;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return jsonArray;
  }

  public boolean isSuccess()
  {
    return resultCode == 0;
  }

  private String cursorId;

  public void setCursorId(String cursorId)
  {
    this.cursorId = cursorId;
  }

  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  /**
   * Clears modelTypes from the base class. handleData calls it together with clearing infoMap and
   * groupedLists, so each page replaces the previous one instead of appending.
   */
  private void clearCache()
  {
    modelTypes.clear();
  }

  @Override
  protected synchronized boolean handleData(JSONArray jsonArray)
  {
    // A null array comes from a failed parse; returning false leaves the previous page's lists
    // untouched.
    if (jsonArray == null)
    {
      return false;
    }
    clearCache();
    infoMap.clear();
    groupedLists.clear();
    int size = jsonArray.size();
    List<CommentInfo> typeinfoList = new ArrayList<CommentInfo>(size);
    DebugLog.print("CommentInfoJsonDataClient", DebugLog.isEnabled() ? "size = " + size : "");
    for (int i = 0; i < size; ++i)
    {
      JSONObject object = AppUtils.getJArrayJObject(jsonArray, i);
      if (object == null)
      {
        continue;
      }
      String cid = object.getString("cid");
      DebugLog.print("CommentInfoJsonDataClient", DebugLog.isEnabled() ? "cid = " + cid
          : "");
      JSONObject jsonObject = AppUtils.getUtilsJSONObject(object, "replyUser");
      String replyUserId = null;
      if (jsonObject != null)
      {
        replyUserId = jsonObject.getString("id");
      }
      CommentInfo info = null;
      // A comment becomes a ReplyCommentInfo only when replyUser exists and its id is neither
      // empty nor the text "null"; otherwise it is a plain CommentInfo.
      if (jsonObject == null || StringUtils.isEmpty(replyUserId) || replyUserId.equalsIgnoreCase("null"))
      {
        info = new CommentInfo();
      }
      else
      {
        info = new ReplyCommentInfo();
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(replyUserId);
        // A replied-to user missing from the cache is created, cached and named from
        // replyUser.name; a user already cached keeps its stored name.
        if (squareUserInfo == null)
        {
          squareUserInfo = new SquareUserInfo();
          squareUserInfo.setUserId(replyUserId);
          SquareInfoCache.getInstance().putSquareUserInfo(squareUserInfo);
          squareUserInfo.setUserName(jsonObject.getString("name"));
        }

        ((ReplyCommentInfo) info).setReplyUserInfo(squareUserInfo);
      }
      info.setId(cid);
      String userid = object.getString("userId");
      String text;
      // Comments without a usable userId are left out of the list, although the reply user above
      // may already have been cached.
      if (StringUtils.isEmpty(userid) || userid.equalsIgnoreCase("null"))
      {
        continue;
      }
      // A cached user object is shared with the comment; otherwise the user id is set on the
      // comment and its user info is added to the cache.
      SquareUserInfo userInfo = SquareInfoCache.getInstance().getSquareUserInfo(userid);
      if (userInfo != null)
      {
        info.setUserInfo(userInfo);
      }
      else
      {
        info.setUserId(userid);
        SquareInfoCache.getInstance().putSquareUserInfo(info.getUserInfo());
      }
      // Both a missing field and the literal text "null" become an empty nickname; content below
      // is handled the same way.
      text = object.getString("userName");
      if (text == null)
      {
        info.setUserNickname("");
      }
      else if (text.equalsIgnoreCase("null"))
      {
        info.setUserNickname("");
      }
      else
      {
        info.setUserNickname(text);
      }
      Long commentTime = AppUtils.getLonJSONObject(object, "commentTime");
      if (commentTime != null)
      {
        info.setTime(commentTime.longValue());
      }
      text = object.getString("content");
      if (text == null)
      {
        info.setContent("");
      }
      else if (text.equalsIgnoreCase("null"))
      {
        info.setContent("");
      }
      else
      {
        info.setContent(text);
      }
      info.setUserAvatar(object.getString("avatar"));
      info.setUserLevel(object.getIntValue("level"));
      Integer deleteable = AppUtils.getIntJSONObject(object, "deleteable");
      // canDelete is only ever set to true here; any value but 1 leaves the CommentInfo default.
      if (deleteable != null && deleteable == 1)
      {
        info.setCanDelete(true);
      }
      // Each non-null picture object is parsed by PicInfoJsonClient and appended in array order;
      // null entries are skipped.
      JSONArray picArray = AppUtils.getUtilsJSONArray(object, "pics");
      if (picArray != null)
      {
        int picCount = picArray.size();
        for (int j = 0; j < picCount; ++j)
        {
          JSONObject pic = picArray.getJSONObject(j);
          if (pic != null)
          {
            info.getImageList().add(PicInfoJsonClient.parsePicInfo(pic));
          }
        }

      }
      typeinfoList.add(info);
    }
    DebugLog.print("CommentInfoJsonDataClient",
        DebugLog.isEnabled() ? "list.size = " + typeinfoList.size() : "");
    // All comments of the page go under group key 1. For example, 20 array entries with 2 lacking
    // a userId give a list of 18.
    groupedLists.put(1, typeinfoList);
    return true;
  }

  @Override
  protected String getRequestUrl()
  {
    DebugLog.print("CommentInfoJsonDataClient",
        DebugLog.isEnabled() ? "url = " + HttpUrls.getCommentInfoUrl(timestamp, currentIndex, cursorId)
            : "");
    // Uses the same three paging values as the log line above; timestamp and cursorId change only
    // through their setters.
    return HttpUrls.getCommentInfoUrl(timestamp, currentIndex, cursorId);
  }

  @Override
  protected void saveToCache(JSONArray jsonArray)
  {
  }

  @Override
  protected void loadFromCache()
  {
  }

  public void setResultCode(int resultCode)
  {
    this.resultCode = resultCode;
  }

  public int getCurrentIndex()
  {
    return currentIndex;
  }

  public boolean hasMore()
  {
    return hasMore;
  }

  public int getCommentTotal()
  {
    return commentTotal;
  }

  public void setCurrentIndex(int currentIndex)
  {
    this.currentIndex = currentIndex;
  }

}
