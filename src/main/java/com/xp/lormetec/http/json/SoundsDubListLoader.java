/*
 * Fetches the list of dub texts for one request id and turns each entry into a SoundsDubInfo.
 * getRequestUrl uses the id passed to setRequestId. parseResponse classifies the response code
 * and, for code 2, keeps the server's "info" message. handleData stores the parsed list under
 * group key 1.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SoundsDubInfo;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音文字列表数据加载器
 */
public class SoundsDubListLoader extends BaseJsonDataClient<SoundsDubInfo> {
    private final String codeKey = "code";
    private final String infoKey = "info";
    private final String idKey = "id";
    private final String textKey = "text";
    /**
     * Only assigned for code 2 and never cleared, so after a later success or other failure it can
     * still hold an earlier message.
     */
    private String errorInfo;
    /**
     * -1 before parsing or after a JSON exception, 0 for success, 2 when the server sent a
     * message, 1 for any other failure.
     */
    int resultCode = -1;
    /**
     * Defaults to 0 when setRequestId has not been called.
     */
    private long requestId;


    /**
     * A null array gives null. The id becomes -1 when missing, and a missing text or a literal
     * "null" text becomes the empty string.
     */
    private List<SoundsDubInfo> parseDubList(JSONArray jsonArray) {
        List<SoundsDubInfo> datas = null;
        if (jsonArray == null) {
            return null;
        }
        int count = jsonArray.size();
        datas = new ArrayList<SoundsDubInfo>(count);
        for (int i = 0; i < count; i++) {
            JSONObject item = AppUtils.getJArrayJObject(jsonArray, i);
            if (item != null) {
                SoundsDubInfo info = new SoundsDubInfo();
                long id = -1;
                Long lTmp = AppUtils.getLonJSONObject(item, idKey);
                if (lTmp != null) {
                    id = lTmp.longValue();
                }
                info.setId(id);
                String sTmp = item.getString(textKey);
                if (sTmp == null) {
                    info.setDubStr("");
                } else {
                    if (sTmp.equalsIgnoreCase("null")) {
                        info.setDubStr("");
                    } else {
                        info.setDubStr(sTmp);
                    }
                }

                datas.add(info);
            }
        }

        return datas;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public JSONArray parseResponse(String result) {
        resultCode = -1;
        String reback = decodeBody(result);
        JSONArray data = null;
        try {
            JSONObject json = JSON.parseObject(reback);
            if (json != null) {
                Integer intC = AppUtils.getIntJSONObject(json, codeKey);
                if (intC != null) {
                    if (intC == 0) {
                        resultCode = intC;
                        data = AppUtils.getUtilsJSONArray(json, "data");
                    } else if(intC == 2){
                        resultCode = 2;
                        errorInfo = AppUtils.getStringJSONObject(json, infoKey);
                    }else {
                        resultCode = 1;
                    }
                } else {
                    resultCode = 1;
                }
            } else {
                resultCode = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }


    @Override
    protected boolean handleData(JSONArray jsonArray) {
        // A null array returns false and leaves the previous list in place. Unlike the theme
        // loader, only groupedLists is cleared here.
        boolean ret = true;
        if (jsonArray == null) {
            ret = false;
        } else {
            groupedLists.clear();
            List<SoundsDubInfo> datas = parseDubList(jsonArray);
            groupedLists.put(1, datas);
        }

        return ret;
    }

    @Override
    protected void saveToCache(JSONArray jsonArray) {

    }

    @Override
    protected void loadFromCache() {

    }


    public void setRequestId(long id) {
        requestId = id;
    }

    @Override
    protected String getRequestUrl() {
        return HttpUrls.getSoundsDubListUrl(requestId);
    }


    public String getErrorInfo() {
        return errorInfo;
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }

}
