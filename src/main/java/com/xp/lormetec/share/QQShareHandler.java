/*
 * Shares to QQ through the Tencent SDK, reusing the tencent field, context and result listener
 * from the QZoneShareHandler it extends. share chooses an image-only bundle when the info has no
 * URL and a webpage bundle otherwise. It then posts the shareToQQ call to the activity's UI
 * thread, but only while the activity is not finishing. Outcomes reach the inherited listener,
 * which shows toasts.
 */
package com.xp.lormetec.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.tauth.Tencent;
import com.lormetec.apt.service.share.ShareInfo;
import com.xp.lormetec.R;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;

public class QQShareHandler extends QZoneShareHandler {

    private final String tag = "ShareToQQ";

    public QQShareHandler(Tencent tencent, Context context) {
        super(tencent, context);
    }

    /**
     * Image-only request: req_type 5 with the local image path and the app name from resources,
     * and no title, summary or link.
     */
    private Bundle buildImageBundle(Context context, ShareInfo info) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", info.getImagePath());
        bundle.putString("appName",
                context.getString(R.string.shareservice_app_name));
        bundle.putInt("cflag", 0);
        return bundle;
    }

    /**
     * Link request: req_type 1 carrying title, target URL, summary and image, so QQ shows a card
     * that opens the URL.
     */
    private Bundle buildWebpageBundle(Context context, ShareInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("title", info.getTitle());
        bundle.putString("targetUrl", info.getUrl());
        bundle.putString("summary", info.getContent());
        bundle.putString("imageUrl", info.getImagePath());
        bundle.putString("appName",
                context.getString(R.string.shareservice_app_name));
        bundle.putInt("req_type", 1);
        bundle.putInt("cflag", 0);
        return bundle;
    }

    @Override
    public void share(final FragmentActivity activity, final ShareInfo info) {
        // A null activity or info gives an error toast and no SDK call.
        if (activity == null || info == null) {
            ToastUtils.show(activity, R.string.shareservice_share_error);
            return;
        }

        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Example: info with URL "" gets the image bundle; info with a URL gets the
                    // webpage bundle, whatever its image path.
                    Bundle bundle = StringUtils.isEmpty(info.getUrl()) ? buildImageBundle(activity, info)
                            : buildWebpageBundle(activity, info);
                    tencent.shareToQQ(activity, bundle, listener);
                }
            });
        }
    }
}
