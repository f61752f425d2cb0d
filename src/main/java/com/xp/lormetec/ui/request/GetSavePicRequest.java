/*
 * Fetches the saved pictures list from a fixed URL and keeps the result in fields instead of
 * calling the handler. isSuccess reports whether the last code read was 0, and getDataList returns
 * the parsed items. Each data entry is turned into a PicInfo by one of two parsers, chosen by its
 * module value.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.PicInfoJsonClient;
import com.xp.lormetec.http.json.SoundExpThemeListLoader;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GetSavePicRequest extends AbsRequestClient{
    private static final String TAG = "GetSavePicRequest";
    /**
     * Null until a reply with code 0 and a root object arrives. Each such reply replaces it with a
     * new list, even when data is missing.
     */
    private List<PicInfo> mDataList;
    /**
     * Only overwritten when a reply carries an integer code, so a later reply without one keeps
     * the earlier code and isSuccess gives its earlier answer.
     */
    private int mCode = -1;

    public List<PicInfo> getDataList() {
        return mDataList;
    }
    @Override
    protected String getUrl() {
        return HttpUrls.SAVE_PIC_URL;
    }

    public boolean isSuccess() {
        return mCode == 0;
    }
    @Override
    protected void onSucess(String result) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "result = "+result : "");
        JSONObject rootObject = null;
        try {
            rootObject = JSON.parseObject(result);
            Integer intCode = AppUtils.getIntJSONObject(rootObject,"code");
            if(intCode != null){
                mCode = intCode;
            }
        } catch (JSONException e) {

        }
        
        if(isSuccess()){
            if(null != rootObject) {
                JSONArray arr = AppUtils.getUtilsJSONArray(rootObject,"data");
                mDataList = new ArrayList<PicInfo>();
                if(arr != null){
                    int size = arr.size();
                    for(int i =0;i < size;i++){
                        JSONObject itemData = arr.getJSONObject(i);
                        Integer expId = AppUtils.getIntJSONObject(itemData,"module");
                        // Entries without an integer module are skipped. For example, data
                        // [{"module":4},{"module":1},{}] yields two items, one from each parser.
                        if(expId != null){
                            int expType = expId;
                            PicInfo itemInfo;
                            // module 4 is a sounds work, the rest are plain pictures
                            if(expType == 4){
                                itemInfo = SoundExpThemeListLoader.parseSoundsWorks(itemData);
                            } else {
                                itemInfo = PicInfoJsonClient.parsePicInfo(itemData);
                            }
                            mDataList.add(itemInfo);
                        } 
                        
                    }
                }
            }
        }
    }

    @Override
    protected void onFail(Object... obj) {

    }

}
