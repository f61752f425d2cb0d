/*
 * Turns editor, search, template, sound and theme events into PageAction records and hands each
 * one to AppPingback through the private sendPingback, keeping no state between calls. Most events
 * send a fixed pair of numbers, and many also attach a map of string fields. Search events share
 * buildSearchParams and template events share buildModelParams. buildSoundParams starts from the
 * template map and adds the sound fields, so a sound event also carries every template key.
 * Numbers and booleans are turned into text before they go into a map.
 */
package com.xp.tugele.utils.stat;

import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.tugele.utils.pingback.AppPingback;
import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;

import java.util.HashMap;

public class EditorPingback {
    public static void reportEditorStart() {
        sendPingback(new PageAction(62, 1));
    }

    public static void reportEditorPreview() {
        sendPingback(new PageAction(33, 1));
    }

    public static void reportEditorEnd() {
        sendPingback(new PageAction(85, 1));
    }

    /**
     * Every search report below except reportSearchResult builds its fields through
     * buildSearchParams and differs only in the second number; this one uses 3.
     */
    public static void reportSearchSource(String word, int source, int search_source,
            int cate_id, String cate_name) {
        sendPingback(new PageAction(36, 3, buildSearchParams(word, source, search_source, cate_id, cate_name)));
    }

    public static void reportSearchResult(String word, boolean result, int search_source,
                                          int cate_id, String cate_name) {
        // Follows buildSearchParams' layout but has no source key and adds searchHaveResult as 1
        // or 0. For example, result false with search_source 2 sends only word, searchHaveResult=0
        // and searchSource=2.
        HashMap<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("searchHaveResult", String.valueOf(result ? 1 : 0));
        map.put("searchSource", String.valueOf(search_source));
        // Same rule as buildSearchParams: the category fields are sent only when search_source is
        // 1.
        if (search_source == 1) {
            map.put("categoryId", String.valueOf(cate_id));
            map.put("categoryName", cate_name);
        }
        sendPingback(new PageAction(36, 1, map));
    }

    public static void reportSearchDetail(String word, int source, int search_source,
                                          int cate_id, String cate_name) {
        sendPingback(new PageAction(36, 4, buildSearchParams(word, source, search_source, cate_id, cate_name)));
    }

    public static void reportSearchHistory(String word, int source, int search_source,
                                           int cate_id, String cate_name) {
        sendPingback(new PageAction(36, 74, buildSearchParams(word, source, search_source, cate_id, cate_name)));
    }

    public static void reportSearchSuggest(String word, int source, int search_source,
                                           int cate_id, String cate_name) {
        sendPingback(new PageAction(36, 75, buildSearchParams(word, source, search_source, cate_id, cate_name)));
    }

    public static void reportSearchFilter(String word, int source, int search_source,
                                          int cate_id, String cate_name) {
        sendPingback(new PageAction(36, 6, buildSearchParams(word, source, search_source, cate_id, cate_name)));
    }

    /**
     * "Say something" on a search result, which opens the make page with the picture.
     */
    public static void reportSearchMakeSay(String word, int source, int search_source,
                                           int cate_id, String cate_name) {
        sendPingback(new PageAction(36, 7, buildSearchParams(word, source, search_source, cate_id, cate_name)));
    }

    public static void reportSearchTab(String word, int source, int search_source,
                                       int cate_id, String cate_name) {
        sendPingback(new PageAction(36, 5, buildSearchParams(word, source, search_source, cate_id, cate_name)));
    }

    public static void reportModelClick(String modelId, String modelUrl, String themeId, String themeName) {
        sendPingback(new PageAction(83, 1, buildModelParams(modelId, modelUrl, themeId, themeName)));
    }

    public static void sendSharePingback(String modelId, String modelUrl, String themeId, String themeName) {
        sendPingback(new PageAction(84, 64, buildModelParams(modelId, modelUrl, themeId, themeName)));
    }

    public static void reportModelSave(String modelId, String modelUrl, String themeId, String themeName) {
        sendPingback(new PageAction(84, 57, buildModelParams(modelId, modelUrl, themeId, themeName)));
    }

    public static void reportModelUpload(String modelId, String modelUrl, String themeId, String themeName) {
        sendPingback(new PageAction(84, 62, buildModelParams(modelId, modelUrl, themeId, themeName)));
    }

    public static void reportModelDelete(String modelId, String modelUrl, String themeId, String themeName) {
        sendPingback(new PageAction(84, 38, buildModelParams(modelId, modelUrl, themeId, themeName)));
    }

    public static void reportModelDownload(String modelId, String modelUrl, String themeId, String themeName) {
        sendPingback(new PageAction(84, 58, buildModelParams(modelId, modelUrl, themeId, themeName)));
    }

    public static void reportModelTheme(String modelId, String modelUrl, String themeId, String themeName) {
        sendPingback(new PageAction(84, 1, buildModelParams(modelId, modelUrl, themeId, themeName)));
    }

    /**
     * Returns a raw HashMap, which buildSoundParams assigns to HashMap<String, String> with an
     * unchecked conversion. HashMap allows null values, so a null argument is stored as a null
     * value, not skipped.
     */
    private static HashMap buildModelParams(String modelId, String modelUrl, String themeId, String themeName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("modelId", modelId);
        map.put("modelUrl", modelUrl);
        map.put("themeId", themeId);
        map.put("themeName", themeName);
        return map;
    }

    public static void reportSoundPageOpen() {
        sendPingback(new PageAction(83, 70));
    }

    public static void reportSoundUse(String modelId, String modelUrl, String themeId, String themeName, int save, String soundId, String soundName,
                                      String bgmId, String bgmName, int isPublic) {
        // save is the fifth parameter here but is passed last to buildSoundParams, where it is
        // stored under isSaveToAlbum. Keep the two argument orders in step if either signature
        // changes.
        sendPingback(new PageAction(84, 23, buildSoundParams(modelId, modelUrl, themeId, themeName, soundId, soundName,
                bgmId, bgmName, isPublic, save)));
    }

    public static void reportSoundShare() {
        sendPingback(new PageAction(83, 72));
    }

    public static void reportRecordTipOpen() {
        sendPingback(new PageAction(83, 71));
    }


    public static void reportPublicToggle(boolean isPublic) {
        // The boolean is sent as an int, with true as 1 and false as 0.
        sendPingback(new PageAction(77, 59, new IntParam("isPublic", isPublic ? 1 : 0)));
    }

    private static HashMap buildSoundParams(String modelId, String modelUrl, String themeId, String themeName,
                                            String soundId, String soundName, String bgmId, String bgmName, int isPublic, int save) {
        // Starts from the template map, so the result holds the four template keys plus six sound
        // keys, ten in all. isPublic and save go in as decimal text, so 1 becomes "1".
        HashMap<String, String> map = buildModelParams(modelId, modelUrl, themeId, themeName);
        map.put("soundId", soundId);
        map.put("soundName", soundName);
        map.put("bgmId", bgmId);
        map.put("bgmName", bgmName);
        map.put("isPublic", String.valueOf(isPublic));
        map.put("isSaveToAlbum", String.valueOf(save));
        return map;
    }

    public static void reportFromPage(int from) {
        sendPingback(new PageAction(71, 1, new IntParam("fromPage", from)));
    }

    /**
     * Unlike most methods here, the caller chooses both numbers of the PageAction.
     */
    public static void reportThemeSelected(int page, int operate_key, long pic_id, SoundsWorks.Subject subject) {
        HashMap<String, String> map = new HashMap<>();
        map.put("picId", String.valueOf(pic_id));
        // With a null subject only picId is sent. Otherwise the theme id is read from
        // subject.getId() and turned into text.
        if (subject != null) {
            map.put("themeId", String.valueOf(subject.getId()));
            map.put("themeName", subject.getTitle());
        }
        sendPingback(new PageAction(page, operate_key, map));
    }

    /**
     * The caller's operate_key becomes the first number, and pic_num is sent under the key time.
     */
    public static void reportPicUsed(int operate_key, long pic_id, int pic_num, long theme_id, String theme_name, int model_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("picId", String.valueOf(pic_id));
        map.put("time", String.valueOf(pic_num));
        // A theme_id of -1 and a null theme_name each leave their key out. For example, (5, 10, 3,
        // -1, null, 7) sends only picId=10, time=3 and modelId=7.
        if (theme_id != -1)
            map.put("themeId", String.valueOf(theme_id));
        if (theme_name != null)
            map.put("themeName", theme_name);
        map.put("modelId", String.valueOf(model_id));
        sendPingback(new PageAction(operate_key, 67, map));
    }

    private static HashMap buildSearchParams(String word, int source, int search_source,
                                             int cate_id, String cate_name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("source", String.valueOf(source));
        map.put("searchSource", String.valueOf(search_source));
        // With search_source 1, cate_id 4 and cate_name "cats", the map gains categoryId=4 and
        // categoryName=cats. With search_source 0 it keeps only word, source and searchSource.
        if (search_source == 1) {
            map.put("categoryId", String.valueOf(cate_id));
            map.put("categoryName", cate_name);
        }
        return map;
    }

    public static void reportExpPackage() {
        // Both package reports send expPackageType fixed at 2 and differ only in the second
        // number.
        sendPingback(new PageAction(49, 60, new IntParam("expPackageType", 2)));
    }

    public static void reportExpPackageAlt() {
        sendPingback(new PageAction(49, 61, new IntParam("expPackageType", 2)));
    }

    public static void reportRecordTip(String record_id, String record_name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("recordTipTextId", record_id);
        map.put("recordTipTextName", record_name);
        sendPingback(new PageAction(83, 73, map));
    }

    /**
     * Every event in this class reaches AppPingback through this single call.
     */
    private static void sendPingback(BaseParams action) {
        AppPingback.sendPingback(action);
    }
}
