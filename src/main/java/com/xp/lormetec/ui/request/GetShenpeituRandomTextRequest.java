/*
 * Fetches one random text from a fixed URL, keeps it in mText for getText, and reports it to the
 * handler. A reply counts only if its code is 0, data is an object and its text is non-empty;
 * every other outcome goes through onFail.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;

public class GetShenpeituRandomTextRequest extends AbsRequestClient{
    private static final String TAG = "GetShenpeituRandomTextRequest";
    private String mText;
    private int mCode = -1;

    public String getText() {
        return mText;
    }
    @Override
    protected String getUrl() {
        return HttpUrls.SHENPEITU_RANDOM_TEXT_URL;
    }

    public boolean isSuccess() {
        return mCode == 0;
    }
    @Override
    protected void onSucess(String result) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "result = "+result : "");
        // Resetting mCode means a reply without a code reads as -1 here, not as the previous
        // reply's code.
        mCode = -1;
        mText = null;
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
                JSONObject objData = AppUtils.getUtilsJSONObject(rootObject,"data");
                if(objData != null) {
                    // For {"code":0,"data":{"text":""}} mText becomes empty, so the check below
                    // routes to onFail.
                    mText = objData.getString("text");
                }
                
            }
        }
        // The outcome rests on mText, which is cleared at the start of each response, so only
        // text from this response counts.
        if(!StringUtils.isEmpty(mText)){
            if(mRequestHandler != null){
                mRequestHandler.onHandlerSucc(mText);
            }
        } else {
            onFail();
        }
    }

    @Override
    protected void onFail(Object... obj) {
        // Empty replies and other onFail calls both reach the handler with no arguments, so no
        // reason is passed on.
        if(mRequestHandler != null){
            mRequestHandler.onHandlerFail();
        }
    }


}
