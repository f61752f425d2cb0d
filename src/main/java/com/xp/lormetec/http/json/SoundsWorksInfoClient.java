/*
 * Loads the works of one sound package, chosen by its id, and parses them into SoundsWorks through
 * SoundExpThemeListLoader. parseResponse sets resultCode to 0 when data is returned. It sets 2
 * when the server sends an info message, 1 for other codes or an empty object, and leaves -1 when
 * the JSON fails to parse. handleData clears model types, the info map and groups before storing
 * the list under key 1.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;

public class SoundsWorksInfoClient extends BaseJsonDataClient<SoundsWorks> {
    /**
     * code信息
     */
    private final String infoKey = "info";

    /**
     * 图乐包id
     */
    private long soundId;
    /**
     * resultCode
     */
    private int resultCode = -1;
    /**
     * 提示信息
     */
    private String infoMessage;

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public JSONArray parseResponse(String result) {
        resultCode = -1;
        String decodeResult = decodeBody(result);
        JSONArray packs = null;
        try {
            JSONObject obj = JSON.parseObject(decodeResult);
            if (obj != null) {
                Integer code = AppUtils.getIntJSONObject(obj, "code");
                if (code != null) {
                    if (code == 0) {
                        resultCode = code;
                        packs = AppUtils.getUtilsJSONArray(obj, "data");
                    } else if (code == 2) {
                        resultCode = 2;
                        infoMessage = AppUtils.getStringJSONObject(obj, infoKey);
                    } else {
                        resultCode = 1;
                    }
                } else {
                    resultCode = 1;
                }
            } else {
                resultCode = 1;
            }
        } catch (JSONException e) {
            // resultCode stays -1, so both isSuccess and a check for 2 are false.
            e.printStackTrace();
        }
        return packs;
    }

    @Override
    protected void saveToCache(JSONArray array) {

    }

    public void setSoundId(long soundId) {
        this.soundId = soundId;
    }

    @Override
    protected boolean handleData(JSONArray packs) {
        // A null array, as returned for codes 1 and 2, leaves the earlier lists untouched.
        if (packs == null) {
            return false;
        }
        clearModelTypes();
        infoMap.clear();
        groupedLists.clear();
        ArrayList<SoundsWorks> items = SoundExpThemeListLoader.parseSoundsWorksList(packs);
        groupedLists.put(1, items);
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return HttpUrls.getSoundsWorksUrl(soundId);
    }

    @Override
    protected void loadFromCache() {

    }

    public String getInfoMessage() {
        return infoMessage;
    }

    /**
     * 删除上一次请求的数据
     */
    protected void clearModelTypes() {
        modelTypes.clear();
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }
}
