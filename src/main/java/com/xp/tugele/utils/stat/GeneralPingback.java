/*
 * Reports general app events to AppPingback, each as a PageAction built and sent in one call.
 * These include home-page entry taps, login, save options, and the mine, discover and feed pages.
 * The methods are independent and keep no state. Most send a fixed pair of numbers, and a few
 * attach one int field or a small map of string fields.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.tugele.utils.pingback.AppPingback;

import java.util.HashMap;

public class GeneralPingback {
    public static void reportPingbackStart() {
        AppPingback.sendPingback(new PageAction(2, 56));
    }

    public static void reportOperationSource(int operationSource) {
        AppPingback.sendPingback(new PageAction(61, 1, new IntParam("operationSource", operationSource)));
    }

    public static void reportPicInfo(int operateKey, PicInfo item) {
        // A null item sends nothing. Otherwise only the picture's path goes out, under picUrl, and
        // the caller chooses the second number.
        if (item != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("picUrl", item.getPath());
            AppPingback.sendPingback(new PageAction(109, operateKey, map));
        }
    }

    public static void reportSaveOptions(int operationSource, boolean isLogined,
                                         boolean isSaveToPhone, boolean isPublic) {
        // The three booleans become "1" or "0" and operationSource becomes its decimal text, so
        // all four fields are always sent together.
        HashMap<String, String> map = new HashMap<>();
        map.put("operationSource", String.valueOf(operationSource));
        map.put("isSaveToAlbum", isSaveToPhone ? "1" : "0");
        map.put("isPublic", isPublic ? "1" : "0");
        map.put("isLogined", isLogined ? "1" : "0");
        AppPingback.sendPingback(new PageAction(61, 90, map));
    }

    public static void clickSelectedPic() {
        AppPingback.sendPingback(new PageAction(2, 92));
    }

    /**
     * 登录页 PV
     */
    public static void reportLoginPage(int loginNum) {
        // The message text is passed only when DebugLog.isDebug() is true, otherwise an empty
        // string is passed. Either way the page pingback is sent afterwards.
        DebugLog.log("PingbackUtils_4_6_0", DebugLog.isDebug() ? "CALL visitLoginPage" : "");
        AppPingback.sendPingback(new PageAction(19, 1, new IntParam("loginType", loginNum)));
    }

    public static void clickSoundExpList() {
        AppPingback.sendPingback(new PageAction(2, 44));
    }

    public static void reportLoginResult(int loginNum) {
        // Shares the first number and the loginType field with reportLoginPage; only the second
        // number differs.
        AppPingback.sendPingback(new PageAction(19, 103, new IntParam("loginType", loginNum)));
    }

    public static void clickDoutu() {
        AppPingback.sendPingback(new PageAction(2, 93));
    }

    public static void clickChangePic() {
        AppPingback.sendPingback(new PageAction(2, 43));
    }

    public static void clickBiaoqingWord() {
        AppPingback.sendPingback(new PageAction(2, 83));
    }

    public static void clickMakeGif() {
        AppPingback.sendPingback(new PageAction(2, 94));
    }

    public static void clickRank() {
        AppPingback.sendPingback(new PageAction(2, 95));
    }

    public static void clickBoardExp() {
        AppPingback.sendPingback(new PageAction(2, 96));
    }

    /**
     * The mine, discover and feed methods from here down each send a fixed pair of numbers with no
     * fields.
     */
    public static void reportMineOpen() {
        AppPingback.sendPingback(new PageAction(103, 1));
    }

    public static void reportMineEdit() {
        AppPingback.sendPingback(new PageAction(103, 8));
    }

    public static void reportMineShare() {
        AppPingback.sendPingback(new PageAction(103, 97));
    }

    public static void reportMineDelete() {
        AppPingback.sendPingback(new PageAction(103, 56));
    }

    public static void reportDiscoverOpen() {
        AppPingback.sendPingback(new PageAction(104, 1));
    }

    public static void reportDiscoverRefresh() {
        AppPingback.sendPingback(new PageAction(104, 99));
    }

    public static void reportFeedOpen() {
        AppPingback.sendPingback(new PageAction(77, 19));
    }

    public static void reportFeedRefresh() {
        AppPingback.sendPingback(new PageAction(77, 101));
    }

    public static void reportFeedLoadMore() {
        AppPingback.sendPingback(new PageAction(77, 102));
    }

    public static void reportFeedShare() {
        AppPingback.sendPingback(new PageAction(77, 98));
    }

    public static void reportFeedLike() {
        AppPingback.sendPingback(new PageAction(77, 100));
    }
}
