/*
 * Shares a ShareInfo to QZone through the Tencent SDK and is the base of QQShareHandler, which
 * reuses tencent, context and listener. share calls publishToQzone, a post with an image, when the
 * URL is empty, and shareToQzone, a link share, otherwise. Each call is posted to the activity's
 * UI thread, and its bundle is built inside that Runnable. A GIF whose path lacks a ".gif" ending
 * is first copied to a timestamped .gif file, and info's image path is rewritten to point at it,
 * so the caller's ShareInfo changes. The single listener turns SDK callbacks into toasts on the
 * stored context.
 */
package com.xp.lormetec.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lormetec.apt.service.share.ShareInfo;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.FileUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class QZoneShareHandler {

    private final String tag = "ShareToQZone";
    protected Tencent tencent;
    protected Context context;
    /**
     * Path of the last GIF copy made by share; it is only written in this class.
     */
    private String cachedGifPath;

    public QZoneShareHandler(Tencent tencent, Context context) {
        super();
        this.tencent = tencent;
        this.context = context;
    }

    /**
     * Publish request: req_type 3, a one-element image list and a fixed app name rather than the
     * string resource the QQ bundles use.
     */
    private Bundle buildPublishBundle(ShareInfo info) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 3);
        ArrayList<String> list = new ArrayList<String>();
        list.add(info.getImagePath());
        bundle.putStringArrayList("imageUrl", list);

        String appName = "示例应用";
        bundle.putString("appName", appName);
        return bundle;
    }

    /**
     * Link request: req_type 1 with title, summary, target URL and a one-element image list.
     */
    private Bundle buildShareBundle(ShareInfo info) {
        DebugLog.d(tag, "createShareUrl");
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);

        String title = info.getTitle();
        bundle.putString("title", title);
        String content = info.getContent();
        bundle.putString("summary", content);

        String targetUrl = info.getUrl();
        bundle.putString("targetUrl", targetUrl);

        ArrayList<String> list = new ArrayList<String>();
        list.add(info.getImagePath());
        bundle.putStringArrayList("imageUrl", list);
        return bundle;
    }

    /**
     * One listener serves QZone and, through inheritance, QQ shares; QQShareResponseActivity
     * fetches it with getListener to hand to Tencent.onActivityResultData.
     */
    IUiListener listener = new IUiListener() {

        @Override
        public void onCancel() {
            DebugLog.d(tag, DebugLog.isEnabled() ? "onCancel" : "");
            ToastUtils.show(context, R.string.shareservice_share_canceled);
        }

        @Override
        public void onComplete(Object responseV2) {
            DebugLog.d(tag, DebugLog.isEnabled() ? "onComplete" : "");
            ToastUtils.show(context, R.string.shareservice_share_success);
        }

        @Override
        public void onError(UiError e) {
            DebugLog.d(tag,
                    DebugLog.isEnabled() ? ("onError code = " + e.errorCode + " e = "
                            + e.errorMessage + ", detial = " + e.errorDetail) : "");
            // Error -6 gets the no-QQ-installed message; any other code shows the SDK's own error
            // text.
            if (e.errorCode == -6) {
                ToastUtils.show(context, R.string.shareservice_no_qq_installed);
            } else {
                ToastUtils.show(context, e.errorMessage);
            }
        }
    };

    public IUiListener getListener() {
        return listener;
    }

    public void share(final FragmentActivity activity, final ShareInfo info) {
        // A null activity or info gives an error toast and no SDK call.
        if (activity == null || info == null) {
            ToastUtils.show(activity, R.string.shareservice_share_error);
            return;
        }
        DebugLog.d(tag, DebugLog.isEnabled() ? "getImagePath = " + info.getImagePath() : "");
        // url为空时调用发布说说接口
        if (StringUtils.isEmpty(info.getUrl())) {
            // Example: a GIF at ".../img_123" is copied to "<shareDir>/<millis>.gif"; a file
            // already named "x.gif", or any non-GIF, is used where it is.
            if (BitmapUtils.isGifFile(info.getImagePath()) && !info.getImagePath().endsWith(".gif")) {
                // clear.
                File cachedDir = new File(ShareBitmapUtils.ensureShareDir());
                // Earlier cached copies are wiped before each new copy is written.
                FileUtils.deleteRecursively(cachedDir);
                cachedGifPath = ShareBitmapUtils.ensureShareDir() + File.separator
                        + System.currentTimeMillis() + ".gif";
                FileUtils.copyFile(info.getImagePath(), cachedGifPath);
                // The publish bundle built later reads this rewritten path.
                info.setImagePath(cachedGifPath);
            }
            // When the activity is finishing, the share is dropped silently, with no toast.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tencent.publishToQzone(activity, buildPublishBundle(info), listener);
                    }
                });
            }
        } else {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tencent.shareToQzone(activity, buildShareBundle(info), listener);
                    }
                });
            }
        }
    }
}
