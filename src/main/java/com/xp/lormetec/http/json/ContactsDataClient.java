/*
 * Fetches a page of address-book contacts and turns them into SquareUserInfo objects.
 * parseResponse decodes the body, accepts it only when code is 0, records hasmore, total and the
 * last timestamp, and returns the data array. handleData then replaces the grouped lists with the
 * parsed users under group key 1. getRequestUrl sends lastTimestamp, and a successful response
 * stores last into it, so each load moves the next request forward. parseUsers reuses and updates
 * user objects from the shared SquareInfoCache, so other holders of the same user see the new
 * fields.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsDataClient extends BaseJsonDataClient<SquareUserInfo>
{

  /**
   * Paging cursor sent in the request URL, set either by setLastTimestamp or by the last field of
   * a successful response.
   */
  protected long lastTimestamp;
  private final String logTag = "ContactsDataClient";

  /**
   * -1 while parsing or after a JSONException, 0 after code 0, and 1 after a non-zero or missing
   * code or an unparsable body.
   */
  private int resultCode = -1;
  private boolean hasMore = false;
  private int contactTotal = 0;

  @Override
  public JSONArray parseResponse(String result)
  {
    // Reset first so a failed parse never reports the previous response's success.
    resultCode = -1;
    JSONArray jsonArray = null;
    result = decodeBody(result);
    DebugLog.print(logTag, DebugLog.isEnabled() ? "result = " + result : "");
    try
    {
      JSONObject object = JSON.parseObject(result);
      if (object != null)
      {
        Integer value = AppUtils.getIntJSONObject(object, "code");
        if (value != null && value == 0)
        {
          resultCode = value;
          value = AppUtils.getIntJSONObject(object, "hasmore");
          if (value != null && value == 1)
          {
            hasMore = true;
          }
          else
          {
            hasMore = false;
          }
          value = AppUtils.getIntJSONObject(object, "total");
          if (value != null)
          {
            contactTotal = value;
          }
          // A response without last leaves the cursor unchanged, so the next request is sent with
          // the same timestamp.
          Long last = AppUtils.getLonJSONObject(object, "last");
          if (last != null)
          {
            lastTimestamp = last;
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

  /**
   * Clears only modelTypes; handleData clears infoMap and groupedLists itself.
   */
  protected void clearCache()
  {
    modelTypes.clear();
  }

  public void setLastTimestamp(long lastTimestamp)
  {
    this.lastTimestamp = lastTimestamp;
  }

  @Override
  protected synchronized boolean handleData(JSONArray jsonArray)
  {
    // A failed parse returns false and leaves the previous lists in place.
    if (jsonArray == null)
    {
      return false;
    }
    clearCache();
    infoMap.clear();
    groupedLists.clear();
    List<SquareUserInfo> userInfoList = parseUsers(jsonArray);
    groupedLists.put(1, userInfoList);
    return true;
  }

  @Override
  protected String getRequestUrl()
  {
    return HttpUrls.getContactsUrl(lastTimestamp);
  }

  @Override
  protected void saveToCache(JSONArray jsonArray)
  {
  }

  @Override
  protected void loadFromCache()
  {
  }

  /**
   * Returns null for a null array. Entries that are null or lack a usable id are skipped, so the
   * list can be shorter than the array.
   */
  public List<SquareUserInfo> parseUsers(JSONArray jsonArray)
  {
    if (jsonArray == null)
    {
      return null;
    }
    int size = jsonArray.size();
    List<SquareUserInfo> userInfoList = new ArrayList<SquareUserInfo>(size);
    for (int i = 0; i < size; ++i)
    {
      JSONObject object = AppUtils.getJArrayJObject(jsonArray, i);
      if (object == null)
      {
        continue;
      }
      SquareUserInfo squareUserInfo;
      String text = object.getString("id");
      if (StringUtils.isEmpty(text) || text.equalsIgnoreCase("null"))
      {
        continue;
      }
      // Existing cached users are updated in place; new ones are cached before their fields are
      // filled.
      squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(text);
      if (squareUserInfo == null)
      {
        squareUserInfo = new SquareUserInfo();
        squareUserInfo.setUserId(text);
        SquareInfoCache.getInstance().putSquareUserInfo(squareUserInfo);
      }
      // For name, book name and phone, both a missing value and the literal text "null" become
      // empty strings.
      text = object.getString("name");
      if (text == null)
      {
        squareUserInfo.setUserName("");
      }
      else if (text.equalsIgnoreCase("null"))
      {
        squareUserInfo.setUserName("");
      }
      else
      {
        squareUserInfo.setUserName(text);
      }
      text = object.getString("bookName");
      if (text == null)
      {
        squareUserInfo.setAddressBookName("");
      }
      else if (text.equalsIgnoreCase("null"))
      {
        squareUserInfo.setAddressBookName("");
      }
      else
      {
        squareUserInfo.setAddressBookName(text);
      }
      // Every user parsed here is marked as an address-book friend.
      squareUserInfo.setAddressBookFriend(1);
      text = object.getString("phone");
      if (text == null)
      {
        squareUserInfo.setPhone("");
      }
      else if (text.equalsIgnoreCase("null"))
      {
        squareUserInfo.setPhone("");
      }
      else
      {
        squareUserInfo.setPhone(text);
      }
      squareUserInfo.setHeadPath(object.getString("avatar"));
      DebugLog.print(logTag, DebugLog.isEnabled() ? "squareUserInfo.getHeadPath() = "
          + squareUserInfo.getHeadPath() : "");
      Integer number = AppUtils.getIntJSONObject(object, "level");
      if (number != null)
      {
        squareUserInfo.setLevel(number.intValue());
      }
      // isfollow can only set the flag: a cached user already marked as followed stays so when
      // isfollow is 0.
      number = AppUtils.getIntJSONObject(object, "isfollow");
      if (number != null && number == 1)
      {
        squareUserInfo.setAttentioned(true);
      }
      // isNew is applied both ways, but only when present.
      number = AppUtils.getIntJSONObject(object, "isNew");
      if (number != null)
      {
        if (number == 1)
        {
          squareUserInfo.setNewFans(true);
        }
        else
        {
          squareUserInfo.setNewFans(false);
        }

      }
      Long flag = AppUtils.getLonJSONObject(object, "flag");
      if (flag != null)
      {
        squareUserInfo.setFlag(flag.longValue());
      }
      userInfoList.add(squareUserInfo);
    }
    return userInfoList;
  }

  public boolean isSuccess()
  {
    return resultCode == 0;
  }

  public boolean isHasMore()
  {
    return hasMore;
  }

  public long getLastTimestamp()
  {
    return lastTimestamp;
  }
}
