package com.xp.lormetec.utils.stat.pingback;

import com.xp.tugele.utils.pingback.AppPingback;

import java.util.HashMap;

import chen.xp.tugele.pingback.param.PageAction;

/**
 * Pingbacks of the voice record edit page (page 84, as EditorPingback's model events), each with
 * the model keys of RecordPresenter.getPingbackParams.
 */
public class VoiceRecordPingback {

    private static final int PAGE = 84;

    public static void addText(String modelId, String modelUrl, String themeId, String themeName) {
        AppPingback.sendPingback(new PageAction(PAGE, 66, modelParams(modelId, modelUrl, themeId, themeName)));
    }

    public static void change(String modelId, String modelUrl, String themeId, String themeName) {
        AppPingback.sendPingback(new PageAction(PAGE, 67, modelParams(modelId, modelUrl, themeId, themeName)));
    }

    /** isPublic is 1 for public, 0 for private. */
    public static void clickPublish(String modelId, String modelUrl, String themeId, String themeName, int isPublic) {
        HashMap<String, String> map = modelParams(modelId, modelUrl, themeId, themeName);
        map.put("isPublic", String.valueOf(isPublic));
        AppPingback.sendPingback(new PageAction(PAGE, 68, map));
    }

    private static HashMap<String, String> modelParams(String modelId, String modelUrl, String themeId, String themeName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("modelId", modelId);
        map.put("modelUrl", modelUrl);
        map.put("themeId", themeId);
        map.put("themeName", themeName);
        return map;
    }
}
