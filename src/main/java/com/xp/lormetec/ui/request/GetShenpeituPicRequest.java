/*
 * Fetches pictures for the word given to setWord, which getUrl passes to
 * HttpUrls.getShenpeituPicUrl. onSucess parses the data array into PicInfo items kept in mDataList
 * and then calls onHandlerSucc with no arguments. onFail calls onHandlerFail with no arguments.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.PicInfoJsonClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GetShenpeituPicRequest extends AbsRequestClient{
    private static final String TAG = "GetShenpeituPicRequest";
    private List<PicInfo> mDataList;
    /**
     * Set only from a reply that has an integer code and never reset, so after a reply without
     * one, isSuccess still reflects the earlier reply.
     */
    private int mCode = -1;
    private String mWord;

    public void setWord(String word) {
        mWord = word;
    }
    
    public List<PicInfo> getDataList() {
        return mDataList;
    }
    @Override
    protected String getUrl() {
        return HttpUrls.getShenpeituPicUrl(mWord);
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
                // A new list replaces the old one on each reply with code 0. Otherwise mDataList
                // keeps the previous list, or stays null if no reply has succeeded yet.
                mDataList = new ArrayList<PicInfo>();
                if(arr != null){
                    int size = arr.size();
                    for(int i =0;i < size;i++){
                        JSONObject itemData = arr.getJSONObject(i);
                        if(itemData != null){
                            PicInfo itemInfo;
                            itemInfo = PicInfoJsonClient.parsePicInfo(itemData);
                            mDataList.add(itemInfo);
                        }
                    }
                }
            }
        }
        // Reached after every reply, whatever the code or parse result, so this callback does not
        // mean data was parsed; isSuccess and getDataList show the outcome.
        if(mRequestHandler != null){
            mRequestHandler.onHandlerSucc();
        }
    }

    @Override
    protected void onFail(Object... obj) {
        if(mRequestHandler != null){
            mRequestHandler.onHandlerFail();
        }
    }

}
