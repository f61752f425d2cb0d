/*
 * Fetches search suggestions for a typed word from a URL supplied by the caller and collects them
 * as SearchWordInfo items, read back through getWordList. getUrl returns null until setUrl is
 * called, and every item copies mRetriveWord as it stands when the reply is handled, so both
 * setters belong before the request. No handler callback is made.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GetSearchSuggestionWordRequest extends AbsRequestClient {
    private static final String TAG = "GetSearchSuggestionWordRequest";
    private String mRetriveWord;

    public List<Object> getWordList() {
        return mWordList;
    }

    /**
     * Created once in the constructor and only appended to, so items from successive replies
     * accumulate in the same list.
     */
    private List<Object> mWordList;

    public void setRetriveWord(String word) {
        mRetriveWord = word;
    }

    private String mUrl;

    @Override
    protected String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
    
    public GetSearchSuggestionWordRequest(){
    	mWordList = new ArrayList<Object>();
    }

    @Override
    protected void onSucess(String result) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "result = "+result : "");
        JSONObject rootObject = null;
        try {
            rootObject = JSON.parseObject(result);
        } catch (JSONException e) {

        }

        if(null != rootObject) {
            Integer code = AppUtils.getIntJSONObject(rootObject,"code");
            // A missing or non-zero code ends handling and leaves the list unchanged.
            if(code == null || code != 0){
                return;
            }
            JSONArray arr = AppUtils.getUtilsJSONArray(rootObject,"data");

            if(arr != null){
                int size = arr.size();
                for(int i =0;i < size;i++){
                    JSONObject itemData = arr.getJSONObject(i);
                    if(itemData != null){
                    	// Null array elements are skipped, and the suggestion text may be null
                    	// when the key is absent.
                    	SearchWordInfo item = new SearchWordInfo();
                    	item.setmSearchWord(itemData.getString("suggestion"));
                    	item.setRetriveWord(mRetriveWord);
                        // Only an isExp value of exactly 1 calls setExpPackage(true); 0, other
                        // numbers or a missing key leave the item as constructed.
                        Integer expPackage = AppUtils.getIntJSONObject(itemData,"isExp");
                        if(expPackage != null){
                            if(expPackage == 1){
                            	item.setExpPackage(true);
                            }
                        }
                        item.setmSearchWordType(5);
                        mWordList.add(item);
                    }
                }
            }
        }

    }

    @Override
    protected void onFail(Object... obj) {

    }

}
