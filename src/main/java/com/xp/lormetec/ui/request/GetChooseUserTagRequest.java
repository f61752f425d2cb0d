/*
 * Parses the tag list reply into ChooseUserTagInfo items kept in mDataList and signals with an
 * argument-less onHandlerSucc; callers then read the items through getDataList. A reply that
 * parses always replaces the list with a new one, which may be empty. Entries lacking an integer
 * id are skipped.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.ChooseUserTagInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;

public class GetChooseUserTagRequest extends AbsRequestClient {
    private static final String TAG = "GetChooseUserTagRequest";
    /**
     * Result of the last reply that parsed; it stays null until one does.
     */
    private ArrayList<ChooseUserTagInfo> mDataList;



    /**
     * Returns the live list, so callers see the items only after onHandlerSucc and should read it
     * at that point.
     */
    public ArrayList<ChooseUserTagInfo> getDataList() {
        return mDataList;
    }

    @Override
    protected String getUrl() {
        return HttpUrls.CHOOSE_USER_TAG;
    }


    @Override
    protected void onFail(Object... params) {
        if (mRequestHandler != null) {
            mRequestHandler.onHandlerFail(params);
        }
    }

    @Override
    protected void onSucess(String response) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "result = " + response : "");
        JSONObject json = null;
        try {
            json = JSON.parseObject(response);
        } catch (JSONException e) {

        }
        if (json != null) {
            // The list is replaced before the data array is read, so a parsed reply without data
            // yields an empty list and still counts as success.
            mDataList = new ArrayList<>();
            JSONArray jsondataArray = AppUtils.getUtilsJSONArray(json, "data");
            int size = jsondataArray == null ? 0 : jsondataArray.size();
            if (jsondataArray != null && size > 0) {
                for (int i = 0; i < size; i++) {
                    JSONObject jsondata = jsondataArray.getJSONObject(i);
                    if (jsondata != null) {

                        Integer tagId = AppUtils.getIntJSONObject(jsondata, "id");
                        // Example: data [{"id":3,"tagName":"a"},{"tagName":"b"}] yields one item;
                        // the second entry has no id and is skipped, while a missing tagName alone
                        // would be stored as null.
                        if (tagId != null) {
                            ChooseUserTagInfo chooseUserTagInfo = new ChooseUserTagInfo();
                            // The id goes to setmSearchWordType and tagName to setmSearchWord.
                            chooseUserTagInfo.setmSearchWordType(tagId);
                            String tag = jsondata.getString("tagName");
                            chooseUserTagInfo.setmSearchWord(tag);
                            mDataList.add(chooseUserTagInfo);
                        }

                    }
                }
            }
        }
        // Success is reported whenever a list exists on this instance; the list is null only until
        // the first reply parses.
        if (mDataList != null) {
            if (mRequestHandler != null) {
                mRequestHandler.onHandlerSucc();
            }
        } else {
            // Called with no arguments, so the handler's onHandlerFail receives an empty params
            // array.
            onFail();
        }
    }
}
