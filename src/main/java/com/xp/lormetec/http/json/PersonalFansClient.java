/*
 * Loads a paged list of users for a query and type, tracking a success code, a has-more flag, a
 * total count and the cursor for the next page. parseResponse reads these from the reply envelope
 * and returns its data array. handleData then turns the array into SquareUserInfo objects under
 * group 1 of groupedLists, leaving infoMap empty. Both cache hooks are empty, so a failure leaves
 * the client with no data. getRequestUrl builds the URL from query, lastId and type, so these are
 * set before request.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalFansClient extends BaseJsonDataClient<SquareUserInfo> {

    /**
     * Cursor for the next page: sent in the URL and overwritten by the reply's last value.
     */
    protected long lastId;

    /**
     * -1 means not yet known or the body did not parse, 0 a reply with code 0, and 1 any other
     * reply; only 0 counts for isSuccess.
     */
    private int code = -1;
    private boolean hasMore = false;
    protected String query;
    protected int type;
    private int totalCount = 0;
    @Override
    public JSONArray parseResponse(String response) {

        // Reset first so a code from the previous reply cannot carry over into this one.
        code = -1;

        response = decodeBody(response);
        DebugLog.debug("PersonalFansJsonDataClient", DebugLog.isDebug() ? "result = " + response : "");
        JSONObject jsonObject = null;
        JSONArray array = null;
        try {
            jsonObject = JSON.parseObject(response);
            if(jsonObject == null){
                code = 1;
            } else{
                Integer icode = AppUtils.getIntJSONObject(jsonObject, "code");
                if(icode != null && icode == 0){
                    code = icode;
                    Integer value = AppUtils.getIntJSONObject(jsonObject, "hasmore");
                    // Only a hasmore of exactly 1 counts; a missing value or any other value
                    // clears the flag.
                    if(value != null && value == 1){
                        hasMore = true;
                    } else{
                        hasMore = false;
                    }
                    value = AppUtils.getIntJSONObject(jsonObject, "total");
                    if(value != null){
                        totalCount = value;
                    }
                    Long last = AppUtils.getLonJSONObject(jsonObject, "last");
                    if(last != null){
                        lastId = last;
                    }
                    array = AppUtils.getUtilsJSONArray(jsonObject, "data");
                } else{
                    code = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    protected void clearModelTypes(){
    	modelTypes.clear();
    }
    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    @Override
    protected synchronized boolean handleData(JSONArray array) {
        boolean flag = false;
        if(array != null){
            // Old data is cleared before the new list is stored; a null array leaves the current
            // data alone and returns false.
            clearModelTypes();
            infoMap.clear();
            groupedLists.clear();

            List<SquareUserInfo> list = parseList(array);
            // Everything lives in group 1, so callers read it with getList(1).
            groupedLists.put(1, list);

            flag = true;
        }
        return flag;
    }



    @Override
    protected String getRequestUrl() {
        DebugLog.debug("PersonalFansJsonDataClient", DebugLog.isDebug() ? "url = " + HttpUrls.getPersonalFansUrl(query, lastId, type) : "");
        return HttpUrls.getPersonalFansUrl(query, lastId, type);
    }

    /**
     * Both cache hooks do nothing, so onFail just leaves the client empty.
     */
    @Override
    protected void saveToCache(JSONArray array) {

    }

    @Override
    protected void loadFromCache() {

    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SquareUserInfo> parseList(JSONArray array) {
        if(array == null){
            return null;
        }
        int size = array.size();
        List<SquareUserInfo> squareUserInfoList = new ArrayList<SquareUserInfo>(size);
        for(int index = 0; index < size; index++){
            JSONObject jobj = AppUtils.getJArrayJObject(array, index);
            if(jobj == null){
                continue;
            }
            String userId = jobj.getString("id");
            // Entries with no id, or with the literal text null as id, are skipped.
            if(StringUtils.isEmpty(userId) || userId.equalsIgnoreCase("null")){
                continue;
            }
            // Users are shared through SquareInfoCache by id, so setting fields here changes the
            // same object any earlier lookup returned.
            SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(userId);
            if(squareUserInfo == null){
                squareUserInfo = new SquareUserInfo();
                squareUserInfo.setUserId(userId);

                SquareInfoCache.getInstance().putSquareUserInfo(squareUserInfo);
            }

            String name = jobj.getString("name");
            // A missing name and the literal text null both become an empty string.
            if(name == null){
                squareUserInfo.setUserName("");
            } else if(name.equalsIgnoreCase("null")){
                squareUserInfo.setUserName("");
            } else{
                squareUserInfo.setUserName(name);
            }

            String bookname = jobj.getString("bookName");
            squareUserInfo.setAddressBookName(bookname);

            String headPath = jobj.getString("avatar");
            squareUserInfo.setHeadPath(headPath);
            DebugLog.debug("PersonalFansJsonDataClient", DebugLog.isDebug() ? "squareUserInfo.getHeadPath() = " + squareUserInfo.getHeadPath() : "");

            Integer level = AppUtils.getIntJSONObject(jobj, "level");
            if(level != null){
                squareUserInfo.setLevel(level);
            }
            Integer follow = AppUtils.getIntJSONObject(jobj, "isfollow");
            // Only a value of 1 sets the follow flag; 0 or a missing field leaves whatever the
            // cached object had.
            if(follow != null && follow == 1){
                squareUserInfo.setAttentioned(true);
            }
            // isNew, unlike isfollow, is set both ways when present.
            Integer newflag = AppUtils.getIntJSONObject(jobj, "isNew");
            if(newflag != null){
                if(newflag == 1){
                    squareUserInfo.setNewFans(true);
                } else{
                	squareUserInfo.setNewFans(false);
                }
            }
            Long flag = AppUtils.getLonJSONObject(jobj, "flag");
			if(flag != null){
				squareUserInfo.setFlag(flag);
			}
            squareUserInfoList.add(squareUserInfo);
        }

        return squareUserInfoList;
    }

    public void setQuery(String query) {
        this.query = query;
    }
    public int getTotalCount(){
    	return totalCount;
    }
    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getLastId() {
        return lastId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
