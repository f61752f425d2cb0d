/*
 * Loads pages of a square feed for one channel and turns each mixed-type feed entry into a
 * BaseSquareInfo subclass. parseResponse reads the envelope, takes the hasmore flag and the max,
 * min and last cursors when present, and returns the "data" array. handleData parses that array
 * into group 1 of groupedLists. Posts and users are looked up in the SquareInfoCache singleton and
 * updated in place, so one object reflects every response that mentions it. The direction,
 * channel, pageSize, anchorTime and cursor setters must be called before the URL is built. When
 * caching is enabled and direction is 1, the raw array is stored and restored under a channel- and
 * page-size-based key.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.RecommendSquareInfo;
import com.xp.lormetec.http.json.object.RecommendUser;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.TopicModel;
import com.xp.lormetec.http.json.object.VideoInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class SquareInfoJsonClient extends BaseJsonDataClient<BaseSquareInfo> {
    /**
     * Replaced by the response's "min" or "max" only when that field is present; otherwise it
     * keeps its earlier value, including one set through the setters. Both directions send both
     * cursors.
     */
    protected long minCursor;
    protected long maxCursor;
    /**
     * Holds -1 after a parse failure, 0 on code 0, and 1 for any other code or a null body.
     */
    protected int resultCode;
    /**
     * Updated from the response's "last" field when present.
     */
    protected long lastCursor;
    /**
     * The value 1 requests the "next" page and enables the local cache; any other value requests
     * "pre" and bypasses it.
     */
    protected int direction;
    protected long anchorTime;
    /**
     * Forwarded to the parse helpers; when true, newly created posts and users are registered in
     * SquareInfoCache.
     */
    protected boolean addToCache = true;
    private String channel;
    private boolean cacheEnabled;
    /**
     * A failed response leaves this unchanged. A successful one sets it true only when "hasmore"
     * is exactly 1.
     */
    protected boolean hasMore = false;

    private int pageSize = 0;

    /**
     * For example, {"code":0,"hasmore":1,"max":90,"data":[...]} sets hasMore true and maxCursor
     * 90, keeps minCursor and lastCursor, and returns the data array.
     */
    @Override
    public JSONArray parseResponse(String result) {
        JSONArray dataArray = null;
        // Reset so isSuccess reflects only this response.
        resultCode = -1;
        JSONObject jObject;
        Integer code;
        Long resultMax;
        Long resultMin;
        Long resultLast;
        Integer resultHasMore;
        String body = decodeBody(result);
        DebugLog.logInfo("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "result = " + body : "");
        try {
            jObject = JSON.parseObject(body);
            if (jObject != null) {
                code = AppUtils.getIntJSONObject(jObject, "code");
                if ((code != null) && (code == 0)) {
                    resultCode = code;
                    resultHasMore = AppUtils.getIntJSONObject(jObject, "hasmore");
                    if ((resultHasMore != null) && (resultHasMore == 1)) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    // A missing cursor field leaves the previous cursor in place, so the next
                    // request reuses it.
                    resultMax = AppUtils.getLonJSONObject(jObject, "max");
                    if (resultMax != null)
                        maxCursor = resultMax;

                    resultMin = AppUtils.getLonJSONObject(jObject, "min");
                    if (resultMin != null)
                        minCursor = resultMin;

                    resultLast = AppUtils.getLonJSONObject(jObject, "last");
                    if (resultLast != null)
                        lastCursor = resultLast;
                    DebugLog.logInfo("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "hasMore = " + hasMore + ", MAX = " + maxCursor + ", MIN = " + minCursor : "");
                    dataArray = AppUtils.getUtilsJSONArray(jObject, "data");
                } else {
                    resultCode = 1;// 设置为当code返回-1时，则返回1
                }
            } else {
                resultCode = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataArray;
    }

    /**
     * Synchronized so that parsing fetched data and loadFromCache do not interleave on one
     * instance. A null array returns false and keeps the current items; otherwise all items are
     * replaced by a single group under key 1.
     */
    @Override
    protected synchronized boolean handleData(JSONArray data) {
        boolean success = false;
        List<BaseSquareInfo> list;
        if (data != null) {
            clearItems();
            infoMap.clear();
            groupedLists.clear();
            // A non-null array always yields a non-null list, possibly empty when every entry is
            // dropped.
            list = parseSquareInfoList(data, addToCache);
            groupedLists.put(1, list);
            success = true;
        }
        return success;
    }

    /**
     * The data must be non-null because its text is stored directly. The key ignores the current
     * cursors, so every "next" page for the same channel and page size overwrites one entry, and
     * the last page saved is the one restored.
     */
    @Override
    protected void saveToCache(JSONArray data) {
        if (cacheEnabled && direction == 1) {
            DebugLog.logDebug("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "saveLocalData" : "");
            CacheManager.getInstance(context).put(buildNextPageUrl(), data.toString());
        }
    }

    /**
     * When no text was stored or it cannot be parsed, data stays null and handleData keeps the
     * current items.
     */
    @Override
    protected void loadFromCache() {
        if (cacheEnabled && direction == 1) {
            DebugLog.logDebug("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "initPicFromeLocal" : "");
            String value = CacheManager.getInstance(context).get(buildNextPageUrl());
            JSONArray data = null;
            DebugLog.logInfo("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "this = " + this.getClass().getSimpleName() + ", text = " + value : "");
            try {
                data = JSON.parseArray(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handleData(data);
        }
    }

    /**
     * Both branches pass the current cursors, channel, anchor time and page size; only the "next"
     * or "pre" keyword differs.
     */
    @Override
    protected String getRequestUrl() {
        String requestUrl;
        if (direction == 1) {
            DebugLog.logInfo("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "url = " + HttpUrls.getSquareListUrl(maxCursor, minCursor, "next", channel, anchorTime, pageSize) : "");
            requestUrl = HttpUrls.getSquareListUrl(maxCursor, minCursor, "next", channel, anchorTime, pageSize);
        } else {
            DebugLog.logInfo("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "url = " + HttpUrls.getSquareListUrl(maxCursor, minCursor, "pre", channel, anchorTime, pageSize) : "");
            requestUrl = HttpUrls.getSquareListUrl(maxCursor, minCursor, "pre", channel, anchorTime, pageSize);
        }
        return requestUrl;
    }


    protected void clearItems() {
        modelTypes.clear();
    }

    /**
     * True only when the most recent parseResponse saw code 0.
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Cursors and anchor time are fixed at 0, so the key depends only on channel and pageSize.
     */
    private String buildNextPageUrl() {
        return HttpUrls.getSquareListUrl(0, 0, "next", channel, 0, pageSize);
    }

    /**
     * Returns null for a null object. Otherwise it reuses the cached SquareInfo with the same id,
     * or creates one and registers it when addToCache is set. Fields present in the payload
     * overwrite the instance, and absent fields keep the values a reused instance already had. The
     * result has data type "1", or is a ShareToFanseSquare of type "1_5" wrapping it when a
     * recommending user with a non-empty id is present.
     */
    public static SquareInfo parseSquareInfo(JSONObject jObject, boolean addToCache) {
        SquareInfo squareInfo = null;
        SquareUserInfo userInfo;
        Long id;
        Long time;
        Long readCount;
        Long shareCount;
        String content;
        JSONArray pJArray;
        JSONArray tArray;
        JSONArray tagArray;
        Integer diggCount;
        Integer state;
        Long localTime;
        Integer commentCount;
        Integer isDigg;
        Integer isRecomand;
        Integer isFollow;
        Integer favstate;
        if (jObject != null) {
            id = AppUtils.getLonJSONObject(jObject, "id");
            long squareId = -1;
            if (id != null)
                squareId = id;
            // An entry without an id is looked up and created under -1, so all id-less entries
            // share that key.
            SquareInfo tmp_squareInfo = SquareInfoCache.getInstance().getSquareInfo(squareId);
            if (tmp_squareInfo == null) {
                tmp_squareInfo = new SquareInfo();
                tmp_squareInfo.setId(squareId);
                if (addToCache) {
                    DebugLog.logInfo("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "squareInfo.getUserId() = " + tmp_squareInfo.getUserId() : "");
                    SquareInfoCache.getInstance().putSquareInfo(tmp_squareInfo);
                }
            }
            squareInfo = tmp_squareInfo;
            JSONObject pObject = AppUtils.getUtilsJSONObject(jObject, "user");
            // A missing user object or an empty user id yields null, and the existing user is
            // kept.
            userInfo = parseSquareUser(pObject, addToCache);
            if (userInfo != null) {
                squareInfo.setUserInfo(userInfo);
            }
            time = AppUtils.getLonJSONObject(jObject, "createTime");
            if (time != null)
                squareInfo.setTime(time);
            readCount = AppUtils.getLonJSONObject(jObject, "viewCount");
            if (readCount != null)
                squareInfo.setReadCount(readCount);
            shareCount = AppUtils.getLonJSONObject(jObject, "shareCount");
            if (shareCount != null) {
                squareInfo.setShareCount(shareCount);
            }
            content = jObject.getString("content");
            if (content == null) {
                squareInfo.setContent("");
            } else if (content.equalsIgnoreCase("null")) {
                squareInfo.setContent("");
            } else {
                squareInfo.setContent(content);
            }
            //图片
            pJArray = AppUtils.getUtilsJSONArray(jObject, "picList");
            // The picture list is touched only for a non-empty array, and null entries are
            // skipped, so it can be shorter than the array.
            if ((pJArray != null) && (pJArray.size() > 0)) {
                int length = pJArray.size();
                squareInfo.initPicList(length);
                for (int i = 0; i < length; i++) {
                    JSONObject picObject = pJArray.getJSONObject(i);
                    if (picObject != null) {
                        PicInfo picInfo = PicInfoJsonClient.parsePicInfo(picObject);
                        squareInfo.getPicList().add(picInfo);
                    }
                }
            }

            tArray = AppUtils.getUtilsJSONArray(jObject, "topics");
            // Unlike pictures, a null topic entry still adds an empty TopicModel, so positions
            // match the array.
            if ((tArray != null) && (tArray.size() > 0)) {
                int length = tArray.size();
                squareInfo.initTopicModels(length);
                for (int i = 0; i < length; i++) {
                    TopicModel topicModel = new TopicModel();
                    JSONObject topicObject = tArray.getJSONObject(i);
                    if (topicObject != null) {
                        topicModel.setId(topicObject.getInteger("id"));
                        topicModel.setName(topicObject.getString("name"));
                    }
                    squareInfo.getTopicModels().add(topicModel);
                }
            }
            tagArray = AppUtils.getUtilsJSONArray(jObject, "tags");
            // Only the first tag becomes the SortInfo; any further tags are ignored.
            if ((tagArray != null) && (tagArray.size() > 0)) {
                JSONObject tagObject = tagArray.getJSONObject(0);
                if (tagObject != null) {
                    SortInfo sortInfo = new SortInfo();
                    sortInfo.setSortId(tagObject.getString("id"));
                    sortInfo.setSortName(tagObject.getString("name"));
                    squareInfo.setSortInfo(sortInfo);
                }
            }
            diggCount = AppUtils.getIntJSONObject(jObject, "diggCount");
            if (diggCount != null)
                squareInfo.setPriaseCount(diggCount);
            state = AppUtils.getIntJSONObject(jObject, "state");
            if (state != null)
                squareInfo.setState(state);
            localTime = AppUtils.getLonJSONObject(jObject, "localTime");
            if (localTime != null) {
                squareInfo.setLocalTime(localTime);
            }
            commentCount = AppUtils.getIntJSONObject(jObject, "commentCount");
            if (commentCount != null) {
                squareInfo.setCommentCount(commentCount);
            }
            // The digg flag follows the payload when present. The recommend, follow and fav flags
            // are only ever set to true here, so a reused cached instance that was once true stays
            // true even when the payload sends 0.
            isDigg = AppUtils.getIntJSONObject(jObject, "isDigg");
            if (isDigg != null) {
                squareInfo.setPriased(isDigg == 1);
            }
            isRecomand = AppUtils.getIntJSONObject(jObject, "recommend");
            if ((isRecomand != null) && (isRecomand == 1)) {
                squareInfo.setRecommand(true);
            }

            isFollow = AppUtils.getIntJSONObject(jObject, "isFollow");
            if ((isFollow != null) && (isFollow == 1)) {
                squareInfo.setUserInfoFlag(true);
            }

            favstate = AppUtils.getIntJSONObject(jObject, "isFav");
            if ((favstate != null && favstate == 1)) {
                squareInfo.setFav(true);
            }

            // The wrapper, not the cached SquareInfo, is returned when wrapping happens, while the
            // cached instance keeps data type "1".
            JSONObject pRecommend = AppUtils.getUtilsJSONObject(jObject, "recommendUser");
            SquareUserInfo recommendUser = parseSquareUser(pRecommend, addToCache);
            squareInfo.setDataType("1");
            if (recommendUser != null) {
                ShareToFanseSquare stfs = new ShareToFanseSquare(squareInfo, recommendUser);
                stfs.setDataType("1_5");
                squareInfo = stfs;
            }

        }
        return squareInfo;
    }

    /**
     * Dispatches on each entry's "type". Type "2" uses the entry itself, and types 1, 3, 4, 5 and
     * 6 use its "linkedData" object. Entries that are not objects, have another type, or parse to
     * null are dropped, so the list can be shorter than the array. For example, a type "3" post
     * with a recommending user becomes a "3_5" wrapper around a "3" post.
     */
    public static List<BaseSquareInfo> parseSquareInfoList(JSONArray pArray, boolean addToCache) {
        List<BaseSquareInfo> infoList = null;
        if (pArray != null) {
            int length = pArray.size();
            infoList = new ArrayList<BaseSquareInfo>(length);
            for (int i = 0; i < length; i++) {

                JSONObject jObject = AppUtils.getJArrayJObject(pArray, i);
                if (jObject != null) {
                    BaseSquareInfo value = null;
                    String dateType = jObject.getString("type");
                    DebugLog.logInfo("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "type = " + dateType : "");
                    // Recommendation entries carry their "users" array on the entry itself rather
                    // than under linkedData.
                    if ("2".equals(dateType)) {
                        //推荐
                        value = parseRecommendSquare(jObject);
                        if (value != null) {
                            value.setDataType(dateType);
                        }
                    } else {
                        // Types "1" and "4" keep the data type their parser set ("1"/"1_5" or
                        // "4"/"4_5").
                        if ("1".equals(dateType)) {//图片
                            JSONObject docJsonObject = AppUtils.getUtilsJSONObject(jObject, "linkedData");
                            value = parseSquareInfo(docJsonObject, addToCache);
                        } else if ("4".equals(dateType)) {//视频
                            JSONObject video = AppUtils.getUtilsJSONObject(jObject, "linkedData");
                            value = parseVideoInfo(video, addToCache);
                        } else if ("3".equals(dateType)) { //话题
                            JSONObject docJsonObject = AppUtils.getUtilsJSONObject(jObject, "linkedData");
                            value = parseSquareInfo(docJsonObject, addToCache);
                            if (value != null) {
                                if (value instanceof ShareToFanseSquare) {
                                    value.setDataType("3_5");
                                    ((ShareToFanseSquare) value).getSquareInfo().setDataType(dateType);
                                } else {
                                    value.setDataType(dateType);
                                }
                            }
                        } else if ("5".equals(dateType)) {//表情包
                            JSONObject pExp = AppUtils.getUtilsJSONObject(jObject, "linkedData");
                            value = ExpPackageDetailClient.parseExpPackage(pExp);
                            if (value != null) {
                                value.setDataType(dateType);
                            }
                        } else if ("6".equals(dateType)) {
                            JSONObject pExp = AppUtils.getUtilsJSONObject(jObject, "linkedData");
                            value = SoundExpThemeListLoader.parseSquareSoundsWorks(pExp);
                            if (value != null) {
                                value.setDataType(dateType);
                            }
                        }
                    }
                    if (value != null) {
                        // Common fields come from the outer entry, not linkedData, and land on the
                        // wrapper when one was made.
                        fillBaseInfo(jObject, value);
                        infoList.add(value);
                    }
                }

            }

            DebugLog.logInfo("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "list.size = " + infoList.size() : "");
        }
        return infoList;
    }

    /**
     * createTime and flag overwrite the value when present. recommend and isDeleted can only
     * switch their flags on, never off. A null entry or value makes this a no-op.
     */
    public static void fillBaseInfo(JSONObject jObject, BaseSquareInfo value) {
        if (value != null && jObject != null) {
            Long time = AppUtils.getLonJSONObject(jObject, "createTime");
            if (time != null)
                value.setTime(time);

            Integer isRecomand = AppUtils.getIntJSONObject(jObject, "recommend");
            if ((isRecomand != null) && (isRecomand == 1)) {
                value.setRecommand(true);
            }

            Long flag = AppUtils.getLonJSONObject(jObject, "flag");
            if (flag != null) {
                value.setFlag(flag);
            }

            Integer isDeleted = AppUtils.getIntJSONObject(jObject, "isDeleted");
            if (isDeleted != null && isDeleted == 1) {
                value.setDeleted(true);
            }
        }
    }

    /**
     * jObject must be non-null. A missing or empty "users" array returns null, which drops the
     * entry. Users that parse to null are left out of the list.
     */
    private static RecommendSquareInfo parseRecommendSquare(JSONObject jObject) {
        RecommendSquareInfo info = null;
        JSONArray pArray = jObject.getJSONArray("users");
        int length = pArray == null ? 0 : pArray.size();
        if (length >= 1) {
            info = new RecommendSquareInfo();
            info.initRecommendList(length);
            for (int i = 0; i < length; i++) {
                JSONObject pJsonObject = AppUtils.getJArrayJObject(pArray, i);
                RecommendUser user = parseRecommendUser(pJsonObject, "isFollow");
                if (user != null) {
                    info.addRecommendUser(user);
                }
            }
        }
        return info;
    }

    /**
     * Always builds a new RecommendUser without consulting the cache. attenKey names the field
     * read as the follow state, which becomes true only when that field is 1. An id that is
     * missing or "null" becomes "". Name and avatar are copied as given, and the picture list is
     * initialised with length 0 when "picList" is missing.
     */
    public static RecommendUser parseRecommendUser(JSONObject jObject, String attenKey) {
        RecommendUser recommendUser = null;
        if (jObject != null) {
            DebugLog.logDebug("GetSquareInfoJsonDataClient", "RecommendUser:have_attention=" + attenKey);
            recommendUser = new RecommendUser();
            String id = (jObject.getString("id"));
            if (id == null || "null".equalsIgnoreCase(id)) {
                recommendUser.setUserId("");
            } else {
                recommendUser.setUserId(id);
            }
            recommendUser.setUserName(jObject.getString("name"));
            recommendUser.setHeadPath(jObject.getString("avatar"));
            Integer level = AppUtils.getIntJSONObject(jObject, "level");
            if (level != null) {
                recommendUser.setLevel(level);
            }
            Integer attentionState = AppUtils.getIntJSONObject(jObject, attenKey);
            if ((attentionState != null) && (attentionState == 1)) {
                recommendUser.setAttentioned(true);
            }
            Integer diggCount = AppUtils.getIntJSONObject(jObject, "diggCount");
            if (diggCount != null)
                recommendUser.setDiggCount(diggCount);
            JSONArray array = jObject.getJSONArray("picList");
            int length = array == null ? 0 : array.size();
            recommendUser.initPicList(length);
            for (int i = 0; i < length; i++) {
                JSONObject pObject = array.getJSONObject(i);
                if (pObject != null) {
                    PicInfo picInfo = PicInfoJsonClient.parsePicInfo(pObject);
                    recommendUser.addPic(picInfo);
                }
            }
        }
        return recommendUser;
    }


    /**
     * A cached entry is reused only when it is already a VideoInfo. Otherwise a fresh VideoInfo is
     * created and registered when addToCache is set. Playback position is reset to 0 on every
     * parse, and the content text becomes the video name without the "null" filtering used for
     * posts.
     */
    private static SquareInfo parseVideoInfo(JSONObject pObject, boolean addToCache) {
        SquareInfo squareInfo = null;
        if (pObject != null) {
            Long id = AppUtils.getLonJSONObject(pObject, "id");
            long videoId = -1;
            if (id != null)
                videoId = id;
            SquareInfo cachedInfo = SquareInfoCache.getInstance().getSquareInfo(videoId);
            if (cachedInfo instanceof VideoInfo) {
                squareInfo = cachedInfo;
            } else {
                VideoInfo info = new VideoInfo();
                squareInfo = info;
                info.setId(videoId);
                if (addToCache) {
                    SquareInfoCache.getInstance().putSquareInfo(squareInfo);
                }
            }
            // Both branches leave a VideoInfo here, so the cast holds.
            VideoInfo videoInfo = (VideoInfo) squareInfo;
            videoInfo.setCurrentPosition(0);
            Integer isPriased = AppUtils.getIntJSONObject(pObject, "isDigg");
            if (isPriased != null) {
                videoInfo.setPriased(isPriased == 1);
            }
            Integer priaseCount = AppUtils.getIntJSONObject(pObject, "diggCount");
            if (priaseCount != null) {
                videoInfo.setPriaseCount(priaseCount);
            }
            Long readCount = AppUtils.getLonJSONObject(pObject, "viewCount");
            if (readCount != null) {
                videoInfo.setReadCount(readCount);
            }
            Long shareCount = AppUtils.getLonJSONObject(pObject, "shareCount");
            if (shareCount != null) {
                videoInfo.setShareCount(shareCount);
            }

            videoInfo.setVideoName(pObject.getString("content"));
            JSONArray videos = pObject.getJSONArray("videoList");
            // Only the first videoList entry supplies cover, URL, watermark and size.
            if ((videos != null) && (videos.size() > 0)) {
                JSONObject jObject = videos.getJSONObject(0);
                if (jObject != null) {
                    videoInfo.setCoverImageUrl(jObject.getString("preview"));
                    videoInfo.setVideoUrl(jObject.getString("url"));
                    videoInfo.setWaterMarkUrl(jObject.getString("watermark"));
                    Integer height = AppUtils.getIntJSONObject(jObject, "height");
                    if (height != null)
                        videoInfo.setHeight(height);
                    Integer width = AppUtils.getIntJSONObject(jObject, "width");
                    if (width != null)
                        videoInfo.setWidth(width);
                }
            }

            JSONObject pRecommend = AppUtils.getUtilsJSONObject(pObject, "recommendUser");
            SquareUserInfo recommendUser = parseSquareUser(pRecommend, addToCache);

            squareInfo.setDataType("4");
            if (recommendUser != null) {
                ShareToFanseSquare stfs = new ShareToFanseSquare(squareInfo, recommendUser);
                stfs.setDataType("4_5");
                squareInfo = stfs;
            }

        }

        return squareInfo;
    }

    /**
     * Returns null for a null object or an empty id. Otherwise it reuses or creates the cached
     * user; name and avatar are overwritten even when absent, while level changes only when
     * present.
     */
    private static SquareUserInfo parseSquareUser(JSONObject pObject, boolean addToCache) {
        DebugLog.logDebug("GetSquareInfoJsonDataClient", DebugLog.isDebug() ? "getRecommendUser:needAddCache=" + addToCache : "");
        SquareUserInfo userInfo = null;
        if (pObject != null) {
            String id = (pObject.getString("id"));
            if (StringUtils.isEmpty(id)) {
                return userInfo;
            }
            SquareUserInfo tmpInfo = SquareInfoCache.getInstance().getSquareUserInfo(id);
            if (tmpInfo == null) {
                tmpInfo = new SquareUserInfo();
                tmpInfo.setUserId(id);
                if (addToCache) {
                    SquareInfoCache.getInstance().putSquareUserInfo(tmpInfo);
                }
            }
            userInfo = tmpInfo;
            userInfo.setUserName(pObject.getString("name"));
            userInfo.setHeadPath(pObject.getString("avatar"));
            Integer level = AppUtils.getIntJSONObject(pObject, "level");
            if (level != null) {
                userInfo.setLevel(level);
            }
        }
        return userInfo;
    }


    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }

    public void setAnchorTime(long anchorTime) {
        this.anchorTime = anchorTime;
    }

    public void setHasMore(boolean more) {
        hasMore = more;
    }

    public void setChannel(String chanel) {
        this.channel = chanel;
    }

    /**
     * A later successful response that carries "max" replaces this value.
     */
    public void setMaxCursor(long max) {
        maxCursor = max;
    }

    /**
     * A later successful response that carries "min" replaces this value.
     */
    public void setMinCursor(long min) {
        minCursor = min;
    }

    public long getMinCursor() {
        return minCursor;
    }

    public long getMaxCursor() {
        return maxCursor;
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
