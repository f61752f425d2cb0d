package com.xp.lormetec.http;

import com.xp.lormetec.http.json.object.TextFontStyle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's URL table. Every address starts with {@link #HOST}, read once from the system property
 * "lormetec.server" (for example http://127.0.0.1:8080); runs and tests point it at this machine.
 * Constants in upper case are whole URLs or cache keys; the getXxxUrl builders add the query.
 */
public class HttpUrls {

    public static final String HOST = System.getProperty("lormetec.server", "http://127.0.0.1:8080");
    private static final String API = HOST + "/api/";

    /** Prefix of the preference and cache keys of this table. */
    public static final String PREFIX = "lormetec_";
    public static final String cacheKeyPrefix = PREFIX + "square_attention_page_";
    public static final String CACHE_KEY_RECOMMEND_WORKS = PREFIX + "recommend_works";
    public static final String RECOMMEND_THEME_CACHE_KEY = PREFIX + "recommend_theme";
    public static final String BANNER_CACHE_KEY = PREFIX + "banner";
    /** Cache key prefix of the square channel lists (callers append the tag and page). */
    public static final String getSquareListFromChannel = API + "square/channel?";

    // pages shown in a web view
    public static final String USER_GUIDE_URL = HOST + "/page/guide";
    public static final String BECOME_VIP_URL = HOST + "/page/vip";

    // lists and config
    public static final String CONFIG_URL = API + "config";
    public static final String UPDATE_URL = API + "update";
    public static final String FIRST_CLASS_URL = API + "category/first";
    public static final String SECOND_CATEGORY_URL = API + "category/second";
    public static final String PIC_CATEGORY_URL = API + "category/pic";
    public static final String HOT_PIC_CATEGORY_URL = API + "category/hotpic";
    public static final String hotPicCategoryUrl = API + "category/hotpic?v=";
    public static final String HTTP_URL_CATEGORY_DETAIL = API + "category/detail?id=";
    public static final String SEARCH_HOT_WORD_URL = API + "search/hotword?type=0";
    public static final String SEARCH_HOT_BIAOQING_WORD_URL = API + "search/hotword?type=1";
    public static final String biaoqingSearchUrl = API + "search/hint?type=1";
    public static final String tiezhiUrl = API + "tiezhi";
    public static final String themeUrl = API + "theme";
    public static final String FONT_STYLE_URL = API + "fontstyle";
    public static final String RESOURCE_URL = API + "resource";
    public static final String HTTP_GET_AVATAR = API + "avatar";
    public static final String BLACK_MODEL_PIC_URL = API + "blackmodel";
    public static final String ENCODED_PIC_URL = API + "pic/encoded";
    public static final String BOARD_EXP_STYLE_URL = API + "boardstyle";
    public static final String PENGYOUQUAN_CLASS_URL = API + "pengyouquan/class";
    public static final String CHOOSE_USER_TAG = API + "user/tags";
    public static final String SAVE_PIC_URL = API + "pic/saved";
    public static final String SHENPEITU_RANDOM_TEXT_URL = API + "shenpeitu/text";
    public static final String RANK_CLASSIFY_URL = API + "rank/classify";
    public static final String RANK_WORK_URL = API + "rank/work";
    public static final String WORKS_SEARCH_URL = API + "work/search";
    public static final String THEME_URL = API + "category/url";
    public static final String PIC_COUNTS_URL = API + "pic/counts";
    public static final String SENSITIVE_WORD_URL = API + "sensitive";

    // requests that change the server's data
    public static final String LOGIN = API + "login";
    public static final String VERIFY_USER_ID = API + "user/verify";
    public static final String SET_USER_TAG_WORD = API + "user/tags/set";
    public static final String SYNC_ADDRESS_BOOK = API + "contacts/sync";
    public static final String SYNC_LOG = API + "synclog";
    public static final String FEEDBACK_URL = API + "feedback";
    public static final String REPORT_CONTENT = API + "report";
    public static final String PAY_OPERATION = API + "pay";
    public static final String PUBLISH_COMMENT = API + "comment/publish";
    public static final String PUBLISH_SQUARE = API + "square/publish";
    public static final String UPLOAD_PIC = API + "upload/pic";
    public static final String UPLOAD_YUNTU = API + "upload/yuntu";
    public static final String UPLOAD_WORK = API + "upload/work";
    public static final String UPLOAD_SOUND_EXP_URL = API + "upload/sound";
    public static final String MAKE_PIC_NEW = API + "makepic";
    public static final String NEED_UPLOAD_FILE_MD5S = API + "upload/md5s";
    public static final String SET_WORK_PUBLIC = API + "work/public";
    public static final String DELETE_WORK = API + "work/delete";
    public static final String CREATE_SELF_EXP_PACKAGE = API + "package/create";
    public static final String EDIT_EXP_PACKAGE_INFO = API + "package/edit";
    public static final String REARRANGE_EXP_PACKAGE = API + "package/rearrange";
    public static final String ADD_EXPS = API + "package/add";
    public static final String REMOVE_EXPS = API + "package/remove";
    public static final String EXP_PACKAGE_SAVE = API + "package/save";
    public static final String EXP_PACKAGE_UNSAVE = API + "package/unsave";

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // share and ping pages
    public static String getShareUrl(long sId) {
        return HOST + "/share/square?id=" + sId;
    }

    public static String getShareUrl(int type, int subType, long id) {
        return HOST + "/share/pic?type=" + type + "&subType=" + subType + "&id=" + id;
    }

    public static String buildShareUrl(int type, int subType, long id) {
        return HOST + "/share/package?type=" + type + "&subType=" + subType + "&id=" + id;
    }

    public static String buildLookThroughUrl(long id) {
        return API + "ping/look?id=" + id;
    }

    // user and account
    public static String getVerificationCodeUrl() {
        return API + "user/code";
    }

    public static String getSetPhoneUrl(String phone, String code) {
        return API + "user/phone?phone=" + enc(phone) + "&code=" + enc(code);
    }

    public static String getEditNameUrl(String name) {
        return API + "user/edit?name=" + enc(name);
    }

    public static String getEditSexUrl(String sex) {
        return API + "user/edit?sex=" + enc(sex);
    }

    public static String getEditBirthdayUrl(String birthday) {
        return API + "user/edit?birthday=" + enc(birthday);
    }

    public static String getInterestUrl(String classifyId, String category, String type) {
        return API + "user/interest?classifyId=" + enc(classifyId) + "&category=" + enc(category) + "&type=" + enc(type);
    }

    public static String getAttentionUrl(String userId) {
        return API + "follow?uid=" + enc(userId);
    }

    public static String getCancelAttentionUrl(String userId) {
        return API + "follow/cancel?uid=" + enc(userId);
    }

    public static String getBlackUserUrl(String userId) {
        return API + "user/block?uid=" + enc(userId);
    }

    public static String getAttentionFansCountUrl(String uid) {
        return API + "user/counts?uid=" + enc(uid);
    }

    public static String getCheckNewFansUrl(long lastId) {
        return API + "fans/new?lastId=" + lastId;
    }

    public static String getPersonalFansUrl(String query, long lastId, int type) {
        return API + "fans?type=" + type + "&lastId=" + lastId + "&query=" + enc(query);
    }

    public static String getFansPageUrl(int type, long lastId) {
        return API + "fans?type=" + type + "&lastId=" + lastId;
    }

    public static String getSearchUserUrl(int searchType, String keyword) {
        return API + "user/search?type=" + searchType + "&word=" + enc(keyword);
    }

    public static String getWorthFollowUrl() {
        return API + "user/worth";
    }

    public static String getAddAttentionRecommendUrl() {
        return API + "user/recommend";
    }

    public static String getContactsUrl(long lastTimestamp) {
        return API + "contacts?since=" + lastTimestamp;
    }

    public static String getAddressStatusUrl() {
        return API + "contacts/status";
    }

    public static String getUserLikeUrl(int page) {
        return API + "user/like?page=" + page;
    }

    public static String getUserWorksUrl(int page) {
        return API + "work/list?page=" + page;
    }

    public static String getUploadWorksUrl(String serverId, long time, int type, String sign) {
        return API + "work/upload?id=" + enc(serverId) + "&time=" + time + "&type=" + type + "&sign=" + enc(sign);
    }

    // square posts, comments and praises
    public static String getSquareListUrl(long maxCursor, long minCursor, String direction, String channel,
                                          long anchorTime, int pageSize) {
        return API + "square/list?max=" + maxCursor + "&min=" + minCursor + "&dir=" + direction
                + "&channel=" + enc(channel) + "&since=" + anchorTime + "&size=" + pageSize;
    }

    public static String getSquareInfoUrl(long maxId, long minId, String direction, String userId, long sinceTime,
                                          int pageCount) {
        return API + "square/list?max=" + maxId + "&min=" + minId + "&dir=" + direction + "&uid=" + enc(userId)
                + "&since=" + sinceTime + "&size=" + pageCount;
    }

    public static String getSquareAttentionUrl(long minCursor, String direction, int pageCount) {
        return API + "square/list?follow=1&min=" + minCursor + "&dir=" + direction + "&size=" + pageCount;
    }

    public static String getSquarePersonalUrl(String userId, long lastId) {
        return API + "square/list?uid=" + enc(userId) + "&min=" + lastId + "&dir=next";
    }

    public static String getRecommandUrl(long max) {
        return API + "unread?max=" + max;
    }

    public static String getSquareInfoDetailUrl(long id) {
        return API + "square/detail?id=" + id;
    }

    public static String getTopicDetailUrl(long topicId) {
        return API + "topic/detail?id=" + topicId;
    }

    public static String getTagTopicListUrl(long tagId) {
        return API + "topic/tag?id=" + tagId;
    }

    public static String getTopicListUrl(int topicId) {
        return API + "topic/list?id=" + topicId;
    }

    public static String getDeleteRecordUrl(long id) {
        return API + "square/delete?id=" + id;
    }

    public static String getRecommendToFansUrl(long sId) {
        return API + "square/recommend?id=" + sId;
    }

    public static String getShareStatusUrl(long sId, String channel) {
        return API + "square/share?id=" + sId + "&channel=" + enc(channel);
    }

    /** Saves the post sId for the user and answers the saved posts older than it. */
    public static String getSaveStatusUrl(long sId) {
        return API + "square/save?id=" + sId;
    }

    public static String getCancelSaveStatusUrl(long sId) {
        return API + "square/unsave?id=" + sId;
    }

    public static String getPriaseUrl(long id) {
        return API + "praise?id=" + id;
    }

    public static String getCancelPraiseUrl(long id) {
        return API + "praise/cancel?id=" + id;
    }

    public static String getPriaseVideoUrl(int id) {
        return API + "praise?video=1&id=" + id;
    }

    public static String getCancelPraiseVideoUrl(int id) {
        return API + "praise/cancel?video=1&id=" + id;
    }

    public static String getCommentAndPriaseCountUrl(long id) {
        return API + "square/counts?id=" + id;
    }

    public static String getCommentInfoUrl(long id, int page, String cursor) {
        return API + "comment/list?id=" + id + "&page=" + page + "&cursor=" + enc(cursor);
    }

    public static String getDeleteCommentUrl(long id, String cid) {
        return API + "comment/delete?id=" + id + "&cid=" + enc(cid);
    }

    public static String getCommentUrl(long lastCursor) {
        return API + "msg/comment?cursor=" + lastCursor;
    }

    public static String getPraiseUrl(long lastCursor) {
        return API + "msg/praise?cursor=" + lastCursor;
    }

    public static String getMsgPraiseUrl(long lastCursor) {
        return API + "msg/notice?cursor=" + lastCursor;
    }

    // videos and sounds
    public static String getPublishVideoUrl() {
        return API + "video/publish";
    }

    public static String getPublicVideoUrl(int id, boolean isPublic) {
        return API + "video/public?id=" + id + "&public=" + (isPublic ? 1 : 0);
    }

    public static String getDeleteVideoUrl(long id) {
        return API + "video/delete?id=" + id;
    }

    public static String getSoundsTemplateUrlById(int id) {
        return API + "sound/template?id=" + id;
    }

    public static String getSoundsTemplateUrl(String url) {
        return API + "sound/template?url=" + enc(url);
    }

    public static String getSoundsExpTemplatesUrl(long templateId) {
        return API + "sound/templates?id=" + templateId;
    }

    public static String getSoundsWorksUrl(long soundId) {
        return API + "sound/works?sound=" + soundId;
    }

    public static String getSoundsWorksUrl(int channelId, long subjectId, int sortType) {
        return API + "sound/works?channel=" + channelId + "&subject=" + subjectId + "&sort=" + sortType;
    }

    public static String getPersonalSoundExpWorkUrl(int type, String keyword, int sortType, int page, int pageSize) {
        return API + "sound/mine?type=" + type + "&word=" + enc(keyword) + "&sort=" + sortType + "&page=" + page
                + "&size=" + pageSize;
    }

    public static String getSoundsDubListUrl(long id) {
        return API + "sound/dub?id=" + id;
    }

    public static String getSoundExpThemeListUrl(int page, int pageSize) {
        return API + "sound/themes?page=" + page + "&size=" + pageSize;
    }

    public static String getBackgroundMusicUrl(long albumId) {
        return API + "music?album=" + albumId;
    }

    // pictures, categories, search
    public static String getSearchUrl(int type) {
        return API + "search/hint?type=" + type;
    }

    public static String getSearchUrl(String word, int type, int page) {
        return API + "search?word=" + enc(word) + "&type=" + type + "&page=" + page;
    }

    public static String getSearchUrl(String word, int type, int page, int picType, int order) {
        return getSearchUrl(word, type, page) + "&picType=" + picType + "&order=" + order;
    }

    public static String getSearchSuggestionUrl(String word) {
        return API + "search/suggest?word=" + enc(word);
    }

    public static String getSpecialUrl(int id, int page) {
        return API + "pic/list?id=" + id + "&page=" + page + "&sort=2";
    }

    public static String getPicUrl(int id, int page) {
        return API + "pic/list?id=" + id + "&page=" + page + "&sort=1";
    }

    public static String getDefaultUrl(int id, int page) {
        return API + "pic/list?id=" + id + "&page=" + page + "&sort=0";
    }

    public static String getPicListUrl(long categoryId, int sortType, int filter) {
        return API + "pic/list?id=" + categoryId + "&sort=" + sortType + "&filter=" + filter;
    }

    public static String getTopPicUrl(int page) {
        return API + "pic/top?page=" + page;
    }

    public static String getUsedPicsUrl() {
        return API + "pic/used";
    }

    public static String getUsedPicsUrl(int type) {
        return API + "pic/used?type=" + type;
    }

    public static String getShenpeituPicUrl(String word) {
        return API + "shenpeitu?word=" + enc(word);
    }

    public static String getTextImageUrl(String text, TextFontStyle style) {
        return API + "textimage?text=" + enc(text) + (style == null ? "" : "&font=" + enc(style.getFontName())
                + "&color=" + enc(style.getColor()) + "&bg=" + enc(style.getBgColor()));
    }

    public static String getChangeWordUrl(String url, long taskId) {
        return API + "changeword/image?url=" + enc(url) + "&task=" + taskId;
    }

    public static String getPicChangeWordUrl(int categoryId, String keyword, boolean includeHot) {
        return API + "changeword?category=" + categoryId + "&word=" + enc(keyword) + "&hot=" + (includeHot ? 1 : 0);
    }

    public static String getGifModelUrl(String version) {
        return API + "model/gif?v=" + enc(version);
    }

    public static String getModelPicUrl(String version) {
        return API + "model/pic?v=" + enc(version);
    }

    public static String getWordModelUrl(long id) {
        return API + "model/word?id=" + id;
    }

    public static String getPasterUrl() {
        return API + "paster";
    }

    public static String getCategoryUrl(int categoryId) {
        return API + "category/url?id=" + categoryId;
    }

    public static String getChannelUrl() {
        return API + "category/channel";
    }

    public static String getDefaultPageUrl() {
        return API + "category/default";
    }

    public static String getHotSortUrl() {
        return API + "category/hot";
    }

    public static String getDefaultClassifiedUrl() {
        return API + "category/classified";
    }

    public static String getClassifiedUrl(long id) {
        return API + "category/classified?id=" + id;
    }

    public static String getLeastSubSortUrl(String key) {
        return API + "category/least?key=" + enc(key);
    }

    public static String getSecondCategoryRecommendUrl(long categoryId, int type) {
        return API + "category/recommend?id=" + categoryId + "&type=" + type;
    }

    public static String getSecondCategoryFilterUrl(long categoryId, String version) {
        return API + "category/filter?id=" + categoryId + "&version=" + enc(version);
    }

    public static String getResourceDetailUrl(long resourceId, long lastId) {
        return API + "resource/detail?id=" + resourceId + "&lastId=" + lastId;
    }

    public static String getToutiaoListUrl(int type) {
        return API + "toutiao?type=" + type;
    }

    public static String getRecommendWorksUrl(int categoryId, int subId) {
        return API + "work/recommend?category=" + categoryId + "&sub=" + subId;
    }

    public static String getThemeExpUrl(int page) {
        return API + "theme/exps?page=" + page;
    }

    public static String getRecommendThemeUrl(int etag) {
        return API + "theme/recommend?etag=" + etag;
    }

    public static String getBannerUrl(int etag) {
        return API + "banner?etag=" + etag;
    }

    // expression packages
    public static String getExpPackageListUrl(int page) {
        return API + "package/list?page=" + page;
    }

    public static String getKeywordExpPackageListUrl(int page, int sortId, String keyword) {
        return getExpPackageListUrl(page) + "&sort=" + sortId + "&word=" + enc(keyword);
    }

    public static String getExpPackageDetailUrl(long id, int pageSize, int page) {
        return API + "package/detail?id=" + id + "&size=" + pageSize + "&page=" + page;
    }

    public static String getRemoveExpPackageUrl() {
        return API + "package/delete";
    }
}
