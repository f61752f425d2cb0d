/*
 * Loads one page of single pictures. parseResponse decodes the body and returns the data array
 * only when code is 0. handleData converts that array with parseTopPics and stores it as group 1
 * of groupedLists. Call setPage before the request, because getRequestUrl reads page. Caching is
 * switched off by the empty hooks, and isSuccess reports the outcome of the last parseResponse.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 加载图片列表数据
 */
public class TopPicListClient extends BaseJsonDataClient<PicInfo> {

    /**
     * Defaults to 0 until setPage is called.
     */
    protected int page;
    private final String logTag = "GetTopPicJsonDataClient";//Log tag

    private final String codeKey = "code";//服务器返回数据
    
    int resultCode = -1;//结果码，-1：初始化状态，0：成功，1：失败

    /**
     * Description: 解析单张图片数据
     * @param datas 要解析的json数据
     * @return 解析后的图片数据列表
     */
    public static List<PicInfo> parseTopPics(JSONArray datas) {
        if (null == datas) {
            return null;
        }
        int size = datas.size();
        List<PicInfo> topList = new ArrayList<PicInfo>(size);
        for (int i = 0; i < size; i++) {
            JSONObject data = AppUtils.getJArrayJObject(datas, i);
            if (null != data) {
                PicInfo info = PicInfoJsonClient.parsePicInfo(data);
                // Every parsed picture is tagged TYPE_SINGLE_PIC. Slots where getJArrayJObject
                // gives null are skipped, so the list can be shorter than the array.
                info.setDataType("TYPE_SINGLE_PIC");
                topList.add(info);
            }
        }
        return topList;
    }

    /**
     * Description: 解析服务器返回的数据
     * @param result 要解析的json数据
     * @return 包含解析后的json数据的JSONArray
     */
    @Override
    public JSONArray parseResponse(String result) {
        JSONArray jArray = null;
        // Resetting makes isSuccess reflect only this response: 0 on code 0, 1 on any other or
        // missing code or a JSONException, and -1 when the body parses to null.
        resultCode = -1;
        result = decodeBody(result);
        DebugLog.info(logTag, DebugLog.isDebug() ? "result = " + result : "");
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (null != jsonObject) {
                Integer intTmp = AppUtils.getIntJSONObject(jsonObject, codeKey);
                if (null != intTmp && intTmp == 0) {
                    resultCode = intTmp;
                    jArray = AppUtils.getUtilsJSONArray(jsonObject, "data");
                } else {
                    resultCode = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            resultCode = 1;
        }
        return jArray;
    }

    /**
     * True after a code-0 response even if its data array was missing, in which case handleData
     * still gets null.
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }
    
    /**
     * Description: 将解析后的数据保存到分组中，数据类型为PicInfo，分组为1
     * @param datas 要解析保存的json数据
     * @return true：解析成功，false：解析失败
     */
    @Override
    protected boolean handleData(JSONArray datas) {

        if (datas == null) {
            return false;
        }
        groupedLists.clear();
        List<PicInfo> topList = parseTopPics(datas);
        // The whole page is stored under key 1 of the freshly cleared map.
        groupedLists.put(1, topList);
        return true;
    }
    
    /**
     * Description: 获取加载图片列表的url地址
     * @return get url
     */
    @Override
    protected String getRequestUrl() {
    	DebugLog.debug(logTag, DebugLog.isDebug() ? "page=" + page : "");
    	return HttpUrls.getTopPicUrl(page);
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected void saveToCache(JSONArray datasArray) {
        // leave empty
    }

    @Override
    protected void loadFromCache() {
        // leave empty
    }
}
