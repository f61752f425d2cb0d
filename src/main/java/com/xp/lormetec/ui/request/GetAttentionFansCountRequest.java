/*
 * Loads one user's profile and counters for the uid set by setUId and merges them into the shared
 * SquareInfoCache entry for that user, then passes the entry to onHandlerSucc. A missing entry is
 * first created with its counters and gender at -1, so anything the reply omits stays -1. Fields
 * already cached are overwritten only by values present in the reply. getJsonData is throttled,
 * and onFail does nothing, so failures and skipped calls produce no callback at all.
 */
package com.xp.lormetec.ui.request;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;

public class GetAttentionFansCountRequest extends AbsRequestClient {
    private static final String DATA = "data";
    private static final String FANS = "fansCount";
    private static final String ATTENTION = "followCount";
    private static final String STATUS_COUNT = "count";
    private static final String NAME = "name";
    private static final String AVATAR = "avatar";
    private static final String BIRTHDAY = "birthday";
    private static final String PHONE = "phone";
    private static final String GENDER = "gender";
    private static final String IS_FOLLOW = "isfollow";
    private static final String TAG = "GetAttentionFansCountRequest";
    private static final String DIGG_COUNT = "diggCount";
    private static final String USED_COUNT = "useCount";
    private static final String WORK_COUNT = "workCount";
    private static final String EXP_PACKAGE_COUNT = "homeMadeClassifyCount";
    private static final String COLLECT_PIC_COUNT = "favPicCount";
    private static final String COLLECT_EXP_COUNT = "favClassifyCount";
    /**
     * User id read by getUrl and used as the cache key; setUId must be called before sending.
     */
    private String uid;

    @Override
    protected String getUrl() {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + (HttpUrls.getAttentionFansCountUrl(uid)) : "");
        return HttpUrls.getAttentionFansCountUrl(uid);
    }

    /**
     * A reply that fails to parse, or that has no data object, returns without touching the cache
     * or calling the handler.
     */
    @Override
    protected void onSucess(String response) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "result = " + response : "");
        JSONObject json = null;
        try {
            json = JSON.parseObject(response);
        } catch (JSONException e) {
        }
        if (json != null) {
            JSONObject data = AppUtils.getUtilsJSONObject(json, DATA);
            if (data != null) {
                // SquareInfoCache is a shared singleton, so other code reading this uid sees the
                // updates made below.
                SquareUserInfo info = SquareInfoCache.getInstance().getSquareUserInfo(uid);
                if (info == null) {
                    DebugLog.log(TAG, DebugLog.isEnabled() ? "user is null" : "");
                    // The placeholder is stored before its fields are filled; the values set below
                    // go onto this same local object.
                    info = new SquareUserInfo();
                    info.setUserId(uid);
                    info.setAttentionCount(-1);
                    info.setFansCount(-1);
                    info.setStatusCount(-1);
                    info.setGender(-1);
                    info.setExpPackageCount(-1);
                    info.setBePraisedCount(-1);
                    info.setBeUsedCount(-1);
                    info.setWorkCount(-1);
                    SquareInfoCache.getInstance().putSquareUserInfo(info);
                }
                // Each integer is applied only when present, so a counter reported in an earlier
                // reply survives a reply that omits it.
                Integer attentionCount = AppUtils.getIntJSONObject(data, ATTENTION);
                if (attentionCount != null) {
                    info.setAttentionCount(attentionCount);
                }
                Integer fansCount = AppUtils.getIntJSONObject(data, FANS);
                if (fansCount != null) {
                    info.setFansCount(fansCount);
                }
                // Empty or missing strings never overwrite a cached name, avatar, birthday or
                // phone.
                String name = data.getString(NAME);
                if (!StringUtils.isEmpty(name)) {
                    info.setUserName(name);
                }
                String headPath = data.getString(AVATAR);
                if (!StringUtils.isEmpty(headPath)) {
                    info.setHeadPath(headPath);
                }
                String birthday = data.getString(BIRTHDAY);
                if (!StringUtils.isEmpty(birthday)) {
                    info.setBirthday(birthday);
                }
                String phone = data.getString(PHONE);
                if (!StringUtils.isEmpty(phone)) {
                    info.setPhone(phone);
                }
                Integer statusCount = AppUtils.getIntJSONObject(data, STATUS_COUNT);
                if (statusCount != null) {
                    info.setStatusCount(statusCount);
                }
                DebugLog.log(TAG, DebugLog.isEnabled() ? "statusCount = " + statusCount : "");

                // The diggCount value feeds the be-praised counter, and useCount feeds the be-used
                // counter.
                Integer beSavedCount = AppUtils.getIntJSONObject(data, DIGG_COUNT);
                if (beSavedCount != null) {
                    info.setBePraisedCount(beSavedCount);
                }
                DebugLog.log(TAG, DebugLog.isEnabled() ? "statusCount = " + beSavedCount : "");
                Integer beUsedCount = AppUtils.getIntJSONObject(data, USED_COUNT);
                if (beUsedCount != null) {
                    info.setBeUsedCount(beUsedCount);
                }
                DebugLog.log(TAG, DebugLog.isEnabled() ? "statusCount = " + beUsedCount : "");
                Integer workCount = AppUtils.getIntJSONObject(data, WORK_COUNT);
                if (workCount != null) {
                    info.setWorkCount(workCount);
                }
                DebugLog.log(TAG, DebugLog.isEnabled() ? "statusCount = " + workCount : "");
                Integer expPackageCount = AppUtils.getIntJSONObject(data, EXP_PACKAGE_COUNT);
                if (expPackageCount != null) {
                    info.setExpPackageCount(expPackageCount);
                }
                DebugLog.log(TAG, DebugLog.isEnabled() ? "statusCount = " + expPackageCount : "");

                Integer sex = AppUtils.getIntJSONObject(data, GENDER);
                if (sex != null) {
                    info.setGender(sex);
                }
                Integer isFollow = AppUtils.getIntJSONObject(data, IS_FOLLOW);
                // Only 1 sets the flag; any other reported value clears it. An absent value leaves
                // it as it was.
                if (isFollow != null) {
                    info.setAttentioned(isFollow == 1);
                }
                // These two counters are not set to -1 in the placeholder, so a new entry keeps
                // SquareUserInfo's own defaults when the reply omits them.
                Integer collectPicCount = AppUtils.getIntJSONObject(data, COLLECT_PIC_COUNT);
                if (collectPicCount != null) {
                    info.setCollectPicCount(collectPicCount);
                }
                Integer collectExpCount = AppUtils.getIntJSONObject(data, COLLECT_EXP_COUNT);
                if (collectExpCount != null) {
                    info.setCollectExpCount(collectExpCount);
                }
                // The handler receives the cached object itself, with every field the reply
                // supplied already applied.
                if (mRequestHandler != null) {
                    mRequestHandler.onHandlerSucc(info);
                }
            }
        }
    }

    /**
     * Failures are swallowed: offline, empty or failed responses never reach mRequestHandler.
     */
    @Override
    protected void onFail(Object... params) {

    }

    public void setUId(String uid) {
        this.uid = uid;
    }

    /**
     * Uptime in milliseconds of the last request that was sent; it is static, so the throttle is
     * shared by every instance of this class.
     */
    private static long time = 0;

    // Allows at most one request per second.
    @Override
    public void getJsonData(boolean isBlock) {
        // Example: requests at uptime 5000 and 5800 give a diff of 800, so the second is skipped;
        // one at 6100 gives 1100 and is sent. A skipped call sends nothing and calls no hook.
        long diff = SystemClock.uptimeMillis() - time;
        if (diff > 1000) {
            super.getJsonData(isBlock);
            // The time is taken after super returns, so in blocking mode the one-second window
            // starts when the reply has been handled.
            time = SystemClock.uptimeMillis();
        }
    }

}
