/*
 * Loads the app's remote configuration and keeps it in fields instead of list data. parseResponse
 * does all the work: it reads the default home page, the upload switch, the refresh interval, user
 * level marks, search option groups, the template entrance page, the watermark and the
 * biaoqingFirst flag. It then returns null, so no array reaches handleData. The upload switch, the
 * level table and the watermark are static and shared by every instance, while the other settings
 * live on the instance that made the request. When uploads are switched on, pending pictures are
 * uploaded at once during parsing.
 */
package com.xp.lormetec.http.json;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.PicUploadHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigDataClient extends BaseJsonDataClient<Object>
{

  /**
   * Maps a level id to its markUrl. It stays null until a config with a non-empty userLevels array
   * has been parsed.
   */
  private static SparseArray<String> userLevels;

  /**
   * Returns null both before any level table is loaded and for a level id the table does not
   * contain.
   */
  public static String getUserLevelMark(int level)
  {
    DebugLog.debug("ConfigJsonDataClient", "userLevels=" + userLevels);
    if (userLevels != null)
    {
      return userLevels.get(level, null);
    }
    return null;
  }

  /**
   * Upload switch from the server; isUploadWorks treats only 1 as on.
   */
  private static int uploadWorks = 0;

  private List<List<SearchWordInfo>> searchWordGroups = new ArrayList<List<SearchWordInfo>>();

  /**
   * Defaults used until a config response supplies values; intervalMillis is in milliseconds, here
   * 30 seconds.
   */
  private int startPageIndex = 2;
  private int intervalMillis = 30000;
  private int templatePageIndex = 2;
  private boolean biaoqingFirst;

  /**
   * Rebuilds searchWordGroups from searchOptions: each outer entry with a data array becomes one
   * group of SearchWordInfo in server order. A null array keeps the previous groups. Outer entries
   * without data are skipped, so group positions can differ from the outer array's.
   */
  private void parseSearchOptions(JSONArray jsonArray)
  {
    if (jsonArray == null)
    {
      return;
    }
    searchWordGroups.clear();
    JSONObject jsonObject;
    JSONArray innerArray;
    JSONObject obj;
    List<SearchWordInfo> searchWordInfos;
    SearchWordInfo searchWord;
    Integer id;
    for (int i = 0; i < jsonArray.size(); i++)
    {
      jsonObject = jsonArray.getJSONObject(i);
      if (jsonObject == null)
      {
        continue;
      }
      innerArray = AppUtils.getUtilsJSONArray(jsonObject, "data");
      if (innerArray == null)
      {
        continue;
      }
      searchWordInfos = new ArrayList<SearchWordInfo>();
      for (int j = 0; j < innerArray.size(); j++)
      {
        obj = innerArray.getJSONObject(j);
        if (obj == null)
        {
          continue;
        }
        searchWord = new SearchWordInfo();
        searchWord.setmSearchWord(obj.getString("name"));
        id = AppUtils.getIntJSONObject(obj, "id");
        if (id != null)
        {
          searchWord.setmSearchWordType(id);
        }
        else
        {
          // -1 marks a word that came without an id.
          searchWord.setmSearchWordType(-1);
        }
        // Only the first word of each group is marked searchable.
        if (j == 0)
        {
          searchWord.setCanSearch(true);
        }
        searchWordInfos.add(searchWord);
      }
      searchWordGroups.add(searchWordInfos);
    }
  }

  public List<List<SearchWordInfo>> getSearchWordGroups()
  {
    return searchWordGroups;
  }

  private static String watermark;

  /**
   * A missing or empty array keeps the previous table. Otherwise the table is replaced, and any
   * entry that throws while being read is skipped while the rest still load.
   */
  private static void parseUserLevels(JSONArray jsonArray)
  {
    int size = jsonArray == null ? 0 : jsonArray.size();
    if (size == 0)
    {
      return;
    }
    clearUserLevels();
    userLevels = new SparseArray<String>(size);
    for (int i = 0; i < size; ++i)
    {
      try
      {
        JSONObject object = AppUtils.getJArrayJObject(jsonArray, i);
        userLevels.put(object.getIntValue("id"), object.getString("markUrl"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public static void clearUserLevels()
  {
    if (userLevels != null)
    {
      userLevels.clear();
    }
  }

  @Override
  public JSONArray parseResponse(String result)
  {
    result = decodeBody(result);
    DebugLog.print("ConfigJsonDataClient", DebugLog.isEnabled() ? "result = " + result
        : "");
    try
    {
      JSONObject object = JSON.parseObject(result);
      if (object != null)
      {
        Integer start = AppUtils.getIntJSONObject(object, "defaultHomePage");
        if (start != null)
        {
          startPageIndex = start;
        }
        start = AppUtils.getIntJSONObject(object, "uploadWorks");
        if (start != null)
        {
          uploadWorks = start;
          // Reacts as soon as the flag is 1, before the rest of the config is read.
          if (isUploadWorks())
          {
            PicUploadHelper.uploadPendingPics();
          }
        }
        DebugLog.print("ConfigJsonDataClient",
            DebugLog.isEnabled() ? "TIME_INTERVAL = " + AppUtils.getIntJSONObject(object, "interval")
                : "");
        // interval is given in seconds, so 45 becomes 45000 ms; a missing, zero or negative value
        // falls back to 30000.
        start = AppUtils.getIntJSONObject(object, "interval");
        if (start != null)
        {
          if (start.intValue() > 0)
          {
            intervalMillis = start.intValue() * 1000;
          }
          else
          {
            intervalMillis = 30000;
          }
        }
        else
        {
          intervalMillis = 30000;
        }
        parseUserLevels(object.getJSONArray("userLevels"));
        parseSearchOptions(AppUtils.getUtilsJSONArray(object, "searchOptions"));
        start = AppUtils.getIntJSONObject(object, "templateEntrancePage");
        if (start != null)
        {
          templatePageIndex = start;
        }
        DebugLog.print("ConfigJsonDataClient",
            DebugLog.isEnabled() ? "mShenpeituPageInSearchResult = " + templatePageIndex : "");
        // Overwritten on every parsed config, so a response without watermark sets it to null.
        watermark = object.getString("watermark");
        // getIntValue yields 0 for a missing key, so only a value of 1 turns the flag on.
        biaoqingFirst = object.getIntValue("biaoqingFirst") == 1;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    DebugLog.print("ConfigJsonDataClient", "mStartPageIndex = " + startPageIndex);
    // Settings are stored during parsing; returning null hands no array on.
    return null;
  }

  @Override
  protected boolean handleData(JSONArray jsonArray)
  {

    return false;
  }

  @Override
  protected String getRequestUrl()
  {
    return HttpUrls.CONFIG_URL;
  }

  @Override
  protected void saveToCache(JSONArray jsonArray)
  {
  }

  @Override
  protected void loadFromCache()
  {
  }

  @Override
  protected void onSuccess(JSONArray jsonArray)
  {
    // Calls clearData; the parsed settings are kept in the fields above.
    clearData();
  }

  public static boolean isUploadWorks()
  {
    return uploadWorks == 1;
  }

  public static String getWatermark()
  {
    return watermark;
  }

  @Override
  protected void onFail(JSONObject jsonObject)
  {
  }

  /**
   * Accepts only values above 0 and up to 10 minutes. For example, an interval of 900 s gives
   * 900000 ms, which is beyond 600000, so 30000 is returned.
   */
  public int getIntervalMillis()
  {
    return intervalMillis > 0 && intervalMillis <= 10 * 60 * 1000 ? intervalMillis
        : 30000;
  }

  public int getStartPageIndex()
  {
    return startPageIndex;
  }

  /**
   * Start page codes checked here and below: 1 for the square tab home, 2 for the default page, 6
   * and 7 for the square attention and recommend pages.
   */
  public boolean isSquareTabHome()
  {
    return startPageIndex == 1;
  }

  public boolean isDefaultPage()
  {
    return startPageIndex == 2;
  }

  public boolean isSquareTab()
  {
    return isSquareRecommend() || isSquareAttention();
  }

  public boolean isSquareRecommend()
  {
    DebugLog.print("ConfigJsonDataClient",
        DebugLog.isEnabled() ? "isSquareRecommand mStartPageIndex = " + startPageIndex
            : "");
    return startPageIndex == 7;
  }

  public boolean isSquareAttention()
  {
    DebugLog.print("ConfigJsonDataClient",
        DebugLog.isEnabled() ? "isSquareAttention mStartPageIndex = " + startPageIndex
            : "");
    return startPageIndex == 6;
  }

  /**
   * True when the server asks the letu page to open on its expression tab.
   */
  public boolean isBiaoqingFirst()
  {
    return biaoqingFirst;
  }

  public int getTemplatePageIndex()
  {
    return templatePageIndex;
  }

}
