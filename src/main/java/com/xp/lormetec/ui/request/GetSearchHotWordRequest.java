/*
 * Fetches a response from the URL set by setUrl and, when the body parses as JSON whose "code" is
 * 0, passes the path set by setSavePath and the raw body to AppFileDirs.moveFile. getUrl and
 * onSucess read those two fields, and failures are ignored.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.Utils;

public class GetSearchHotWordRequest extends AbsRequestClient {
    
    private String mUrl;

    private static final String TAG = "GetSearchHotWordRequest";

    private String mSavePath;

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected void onSucess(String result) {
        // The message is built only when debug logging is enabled, so the body is not concatenated
        // otherwise.
        DebugLog.log(TAG, DebugLog.isEnabled()?
                "result = "+ result : "");
        JSONObject json = null;
        // A JSONException leaves json null, so a body that is not JSON is never saved.
        try {
            json = JSON.parseObject(result);
        } catch (JSONException e) {

        }
        if(null != json) {
            Integer code = Utils.getIntJSONObject(json, "code");
            // A missing or non-zero code skips the save.
            if(null != code && 0 == code.intValue()) {
                DebugLog.log(TAG, DebugLog.isEnabled() ?
                        "mSavePath = "+mSavePath : "");
                AppFileDirs.moveFile(mSavePath, result);
            }
        }
    }

    @Override
    protected void onFail(Object... args) {
        
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setSavePath(String path) {
        this.mSavePath = path;
    }
    
}
