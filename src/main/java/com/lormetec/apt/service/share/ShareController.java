/*
 * Declares the sharing service contract: pick a share type, show or dismiss a dialog on a
 * FragmentActivity, and share by type, by URL or from a ShareInfo, with the first two reporting
 * through a ShareResultListener.
 */
package com.lormetec.apt.service.share;

import android.support.v4.app.FragmentActivity;

import com.lormetec.apt.service.Service;

public interface ShareController extends Service {
    void setShareType(int shareType);
    void showShareDialog(FragmentActivity activity);
    void dismissShareDialog(FragmentActivity activity);
    void shareByType(int type, FragmentActivity activity, ShareResultListener listener);
    void shareByUrl(int type, String url, ShareResultListener listener);

    void shareWithInfo(FragmentActivity activity, ShareInfo shareInfo);
}
