/*
 * Builds a WeiboMultiMessage from a ShareInfo and sends it through IWeiboShareAPI. Every message
 * carries an image object with the image path. Without a URL it also carries a text object: the
 * title, or a fixed hashtag with a download link. With a URL the text is dropped and a webpage
 * object with a thumbnail takes its place. The request goes out with an AuthInfo and any stored
 * access token; when the SDK reports completion, the returned token is saved so later shares can
 * reuse it. Exceptions from sendRequest are logged and not rethrown.
 */
package com.xp.lormetec.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.lormetec.apt.service.share.ShareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;

public class WeiboShareHandler {

    private final String tag = "ShareToWeibo";

    private IWeiboShareAPI shareApi;

    public WeiboShareHandler(IWeiboShareAPI api) {
        this.shareApi = api;
    }

    /**
     * An empty title falls back to a fixed hashtag text plus a default download link; otherwise
     * the title is the whole text, with no action URL.
     */
    private TextObject buildTextObject(ShareInfo info) {
        TextObject textObject = new TextObject();
        if (StringUtils.isEmpty(info.getTitle())) {
            textObject.text = "#示例应用#";
            textObject.actionUrl = "http://download.example/app/download.html"; // 默认的下载链接的地址
        } else {
            textObject.text = info.getTitle();
        }
        return textObject;
    }

    private WebpageObject buildWebpageObject(ShareInfo info, Context context) {
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = Utility.generateGUID();
        String title = "";
        // Example: title "News", content "Hi" gives "#News#Hi"; an empty title gives "Hi".
        webpageObject.title = (StringUtils.isEmpty(info.getTitle()) ? title : "#" + info.getTitle()
                + "#") + info.getContent();
        webpageObject.description = info.getContent();
        // Thumbnail decoded through ShareBitmapUtils with the same size arguments the WeChat
        // handler uses.
        webpageObject.setThumbImage(ShareBitmapUtils.decodeScaledBitmap(context, info.getImagePath(), 150, 150,
                32768));
        webpageObject.actionUrl = info.getUrl();

        return webpageObject;
    }

    private ImageObject buildImageObject(ShareInfo info) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = info.getImagePath();
        return imageObject;
    }

    public void share(final FragmentActivity activity, ShareInfo info) {
        DebugLog.d(tag, "share");
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject(info);
        // buildImageObject always returns a new object, so every message carries the image path,
        // even an empty one.
        if (buildImageObject(info) != null) {
            weiboMessage.imageObject = buildImageObject(info);
        }

        // For link shares the webpage object replaces the text object, so the hashtag fallback
        // applies only to image shares.
        if (!StringUtils.isEmpty(info.getUrl())) {
            weiboMessage.mediaObject = buildWebpageObject(info, activity);
            weiboMessage.textObject = null;
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The transaction is the current time in milliseconds, set just above.
        request.multiMessage = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
                "http://redirect.example/",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // An empty string is passed when no token has been stored yet.
        Oauth2AccessToken accessToken = WeiboTokenStore.load(activity);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        try {
            shareApi.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {
                    DebugLog.d(tag, DebugLog.isEnabled() ? "arg0 = " + arg0.getMessage() : "");
                }

                @Override
                public void onComplete(Bundle bundle) {
                    DebugLog.d(tag, "onComplete");
                    // Parses the bundle the SDK returns into a token and stores it for the next
                    // share.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    WeiboTokenStore.save(activity, newToken);
                }

                @Override
                public void onCancel() {
                    DebugLog.d(tag, "onCancel");
                }
            });
        } catch (Exception e) {
            // Send failures are only logged; the user sees no toast from this handler.
            DebugLog.d(tag, DebugLog.isEnabled() ? "sendRequest failed: " + e : "");
        }
    }
}
