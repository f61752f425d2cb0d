/*
 * Fetches the paster catalogue and turns it into PasterInfo groups, each holding a list of
 * SizedItem images. parseResponse returns the top-level data array only when code is 0. handleData
 * maps every entry through parsePasters, and each entry passes its own data array to parseImages.
 * The result replaces the grouped lists as a single list under group key 1.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PasterInfo;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PasterDataClient extends BaseJsonDataClient<ModelType>
{
  private final String logTag = "GetAllPasterDataClient";

  private final String keyCode = "code";
  private final String keyId = "id";
  private final String keyName = "name";
  private final String keyUrl = "url";
  private final String keyHeight = "height";
  private final String keyWidth = "width";
  private final String keyData = "data";

  /**
   * Keeps array order. The id is set only when present, and an entry without a data array gets a
   * null image list.
   */
  private List<ModelType> parsePasters(JSONArray jsonArray)
  {
    if (jsonArray == null)
    {
      return null;
    }
    int size = jsonArray.size();
    List<ModelType> modelTypes = new ArrayList<ModelType>(size);
    for (int i = 0; i < size; ++i)
    {
      JSONObject object = AppUtils.getJArrayJObject(jsonArray, i);
      PasterInfo pasterInfo = new PasterInfo();
      Integer integerData = AppUtils.getIntJSONObject(object, keyId);
      DebugLog.debug(logTag, DebugLog.isEnabled() ? "id=" + integerData : "");
      if (integerData != null)
      {
        pasterInfo.setId(integerData.intValue());
      }
      pasterInfo.setName(object.getString(keyName));
      pasterInfo.setTiezhiList(parseImages(AppUtils.getUtilsJSONArray(object, keyData)));
      modelTypes.add(pasterInfo);
    }
    return modelTypes;
  }

  /**
   * Builds one SizedItem per entry and stores the url field as the item's name; id, width and
   * height are copied only when present.
   */
  private List<SizedItem> parseImages(JSONArray jsonArray)
  {
    if (jsonArray == null)
    {
      return null;
    }
    int size = jsonArray.size();
    List<SizedItem> items = new ArrayList<SizedItem>(size);
    for (int i = 0; i < size; ++i)
    {
      JSONObject object = AppUtils.getJArrayJObject(jsonArray, i);
      SizedItem sizedItem = new SizedItem();
      Integer integerData = AppUtils.getIntJSONObject(object, keyId);
      DebugLog.debug(logTag, DebugLog.isEnabled() ? "id=" + integerData : "");
      if (integerData != null)
      {
        sizedItem.setId(integerData.intValue());
      }
      sizedItem.setName(object.getString(keyUrl));
      integerData = AppUtils.getIntJSONObject(object, keyWidth);
      if (integerData != null)
      {
        sizedItem.setHeight(integerData.intValue());
      }
      integerData = AppUtils.getIntJSONObject(object, keyHeight);
      if (integerData != null)
      {
        sizedItem.setWidth(integerData.intValue());
      }
      items.add(sizedItem);
    }
    return items;
  }

  @Override
  public JSONArray parseResponse(String result)
  {
    JSONArray jsonArray = null;
    result = decodeBody(result);
    DebugLog
        .print(logTag, DebugLog.isEnabled() ? "result = " + result : "");
    JSONObject jsonObject = null;
    try
    {
      jsonObject = JSON.parseObject(result);
      if (jsonObject != null)
      {
        Integer code = AppUtils.getIntJSONObject(jsonObject, keyCode);
        // Any other code, a missing code or an unparsable body returns null, so handleData reports
        // false.
        if (code != null && code == 0)
        {
          jsonArray = AppUtils.getUtilsJSONArray(jsonObject, keyData);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return jsonArray;
  }

  @Override
  protected boolean handleData(JSONArray jsonArray)
  {
    if (jsonArray == null)
    {
      return false;
    }
    // Each successful load replaces the previous groups instead of appending to them.
    groupedLists.clear();
    List<ModelType> modelTypes = parsePasters(jsonArray);
    groupedLists.put(1, modelTypes);
    return true;
  }

  @Override
  protected String getRequestUrl()
  {
    return HttpUrls.getPasterUrl();
  }
}
