/*
 * Sends a ShareInfo to WeChat through IWXAPI. share stops with a toast when WeChat is not
 * installed; otherwise it sends an image message when the URL is empty and a webpage message when
 * it is not. The scene field starts as WXSceneSession and changes only through setScene. It
 * persists on the instance across calls and decides both the media object type and the title
 * format, so callers set it before calling share. Each message gets a PNG thumbnail decoded from
 * the image path, and a transaction made of a type prefix plus the current time.
 */
package com.xp.lormetec.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.lormetec.apt.service.share.ShareInfo;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;

public class WeixinShareHandler {

    private final String tag = "ShareToWeixin";

    private IWXAPI wxApi;
    private Context context;
    /**
     * Target scene for every later send until setScene changes it.
     */
    private int scene = SendMessageToWX.Req.WXSceneSession;

    public WeixinShareHandler(IWXAPI api, Context context) {
        this.wxApi = api;
        this.context = context;
    }

    /**
     * Example: "img" at time 12345 gives "img12345"; null gives "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    private void sendImage(ShareInfo info) {
        DebugLog.d(tag, DebugLog.isEnabled() ? "send Image " : "");
        boolean isGif = BitmapUtils.isGifFile(info.getImagePath());
        WXMediaMessage msg = null;
        // In the session scene every image goes as an emoji object, GIF or not; in other scenes
        // only GIFs do, and the rest go as WXImageObject.
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            WXEmojiObject mediaObj = new WXEmojiObject();
            mediaObj.emojiPath = info.getImagePath();
            msg = new WXMediaMessage(mediaObj);
        } else {
            if (isGif) {
                WXEmojiObject mediaObj = new WXEmojiObject();
                mediaObj.emojiPath = info.getImagePath();
                msg = new WXMediaMessage(mediaObj);
            } else {
                WXImageObject mediaObj = new WXImageObject();
                mediaObj.setImagePath(info.getImagePath());
                msg = new WXMediaMessage(mediaObj);
            }
        }

        final Bitmap sendbmp = ShareBitmapUtils.decodeScaledBitmap(context, info.getImagePath(), 150,
                150, 32768);
        // The bitmap is encoded to PNG thumbnail bytes first and is no longer needed after that.
        msg.thumbData = BitmapUtils.toPngBytes(sendbmp, true);
        // Only a usable bitmap is recycled.
        if (!BitmapUtils.isUnusable(sendbmp)) {
            sendbmp.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction prefix follows the same branching as the media object above, so "emoji"
        // and "img" match the object sent.
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            req.transaction = buildTransaction("emoji");
        } else {
            if (isGif) {
                req.transaction = buildTransaction("emoji");
            } else {
                req.transaction = buildTransaction("img");
            }
        }
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    private void sendWebpage(ShareInfo info) {
        // 初始化WXWebpageObject，填写url. 跳转网址
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.getUrl();

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The session scene keeps title and description separate.
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            msg.title = info.getTitle(); // 标题
            msg.description = info.getContent();
        } else {
            // Example: title "News", content "Hi" gives "News | Hi"; empty content gives "News".
            msg.title = info.getTitle() + (StringUtils.isEmpty(info.getContent()) ? "" : " | "
                    + info.getContent());

            msg.description = info.getContent(); // 描述
        }

        final Bitmap sendbmp = ShareBitmapUtils.decodeScaledBitmap(context, info.getImagePath(), 150,
                150, 32768);
        msg.thumbData = BitmapUtils.toPngBytes(sendbmp, true);
        if (!BitmapUtils.isUnusable(sendbmp)) {
            sendbmp.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * Takes effect from the next share call and stays for all later ones.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public void share(FragmentActivity activity, ShareInfo info) {

        DebugLog.d(tag,
                DebugLog.isEnabled() ? ("info." + info.getTitle() + ", content = "
                        + info.getContent() + ", path = " + info.getImagePath() + ", url = " + info
                        .getUrl()) : "");

        // Checked before any bitmap decoding or message building.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(activity, R.string.shareservice_no_wechat_installed);
            return;
        }

        if (StringUtils.isEmpty(info.getUrl())) {
            sendImage(info);
        } else {
            sendWebpage(info);
        }

    }
}
