/*
 * Reports video-making events, from opening and cropping through photo counts, edits, sharing and
 * cancelling. Each event is a PageAction sent through a private helper to AppPingback. Durations
 * arrive as floats and are formatted to one decimal place, while counts and flags go out as their
 * decimal text. Fields travel either as a map of strings or as typed IntParam and StringParam
 * objects, and no state is shared between calls.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import chen.xp.tugele.pingback.param.StringParam;
import com.xp.tugele.utils.pingback.AppPingback;

import java.text.DecimalFormat;
import java.util.HashMap;

public class MakeVideoPingback {

    public static void reportVideoOpen() {
        sendPingback(new PageAction(94, 85));
    }

    //@日志字段：视频时长
    public static void reportVideoTime(float videoTime) {
        HashMap<String, String> map = new HashMap<>();
        // A new DecimalFormat is made for each call, since DecimalFormat is not thread-safe. The
        // pattern "0.0" keeps at least one integer digit and exactly one fraction digit, so 7.26f
        // becomes "7.3" and 5f becomes "5.0". The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.0");
        map.put("originalVideoTime", df.format(videoTime));
        sendPingback(new PageAction(101, 88, map));
    }

    public static void reportVideoDone() {
        sendPingback(new PageAction(94, 86));
    }

    public static void reportVideoCrop(float originVideoTime, float cropVideoTime, int videoSource) {
        StringParam originalVideoTime;
        StringParam cropVideoTime1;
        DecimalFormat df = new DecimalFormat("0.0");
        // Both durations use the same one-decimal format, so cropping 12 seconds down to 4.5 sends
        // "12.0" and "4.5". videoSource goes as a plain int.
        originalVideoTime = new StringParam("originalVideoTime", df.format(originVideoTime));
        cropVideoTime1 = new StringParam("cropVideoTime", df.format(cropVideoTime));
        sendPingback(new PageAction(102, 62, originalVideoTime, cropVideoTime1, new IntParam("videoSource", videoSource)));
    }

    public static void reportVideoClose() {
        sendPingback(new PageAction(94, 84));
    }

    public static void reportVideoFinish() {
        sendPingback(new PageAction(101, 87));
    }

    //@日志字段：生成图片张数
    public static void reportPhotoCount(int photoCount) {
        sendPingback(new PageAction(101, 62, new IntParam("photoCount", photoCount)));
    }

    public static void reportVideoRetake(int reTakeVideoCount, float originalVideoTime, int frontPhotoCount, int rearPhotoCount) {
        HashMap<String, String> map = new HashMap<>();
        DecimalFormat df = new DecimalFormat("0.0");
        // The counts go in as plain integer text; only the duration is rounded.
        map.put("reTakeVideoCount", String.valueOf(reTakeVideoCount));
        map.put("originalVideoTime", df.format(originalVideoTime));
        map.put("frontPhotoCount", String.valueOf(frontPhotoCount));
        map.put("rearPhotoCount", String.valueOf(rearPhotoCount));
        sendPingback(new PageAction(99, 62, map));
    }

    //@日志字段：组图添加文字和贴图信息
    public static void reportVideoEdit(int isAddWordSticker, int isAddPicSticker, int isChangeSpeed, int editPicSource) {
        HashMap<String, String> map = new HashMap<>();
        // The four values are sent exactly as given, with nothing here limiting them to 0 or 1.
        map.put("isAddWordSticker", String.valueOf(isAddWordSticker));
        map.put("isAddPicSticker", String.valueOf(isAddPicSticker));
        map.put("isChangeSpeed", String.valueOf(isChangeSpeed));
        map.put("editPicSource", String.valueOf(editPicSource));
        sendPingback(new PageAction(60, 62, map));
    }

    /**
     * Cancel and operation reports share the first number and the operationSource field; only the
     * second number differs.
     */
    public static void reportVideoCancel(int operationSource) {
        sendPingback(new PageAction(61, 23, new IntParam("operationSource", operationSource)));
    }

    public static void reportVideoOperation(int operationSource) {
        sendPingback(new PageAction(61, 16, new IntParam("operationSource", operationSource)));
    }

    public static void reportVideoShare(int shareSource, int operationSource) {
        // shareSource is sent under the key shareChannel, next to operationSource.
        sendPingback(new PageAction(61, 3, new IntParam("operationSource", operationSource), new IntParam("shareChannel", shareSource)));
    }

    public static void reportVideoPhotos(int takePhotoCount, int deletePhotoCount, int photoCount, int frontPhotoCount, int rearPhotoCount) {
        // The five counts are sent as given, with no check that they agree with one another.
        HashMap<String, String> map = new HashMap<>();
        map.put("takePhotoCount", String.valueOf(takePhotoCount));
        map.put("deletePhotoCount", String.valueOf(deletePhotoCount));
        map.put("photoCount", String.valueOf(photoCount));
        map.put("frontPhotoCount", String.valueOf(frontPhotoCount));
        map.put("rearPhotoCount", String.valueOf(rearPhotoCount));
        sendPingback(new PageAction(100, 62, map));
    }

    /**
     * Every event in this class reaches AppPingback through this single call.
     */
    private static void sendPingback(BaseParams params) {
        AppPingback.sendPingback(params);
    }

}
