// Stand-in for the sign-in SDK's Weibo login manager (com.evrovan.passportsdk); that sign-in is
// not rebuilt here, so login fails at once (see UnavailableLoginManager).
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.Intent;

public class WeiboLoginManager extends UnavailableLoginManager {
    private static WeiboLoginManager instance;

    private WeiboLoginManager(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret, "Weibo");
    }

    public static synchronized ILoginManager getInstance(Context context, String appId, String redirectUrl, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new WeiboLoginManager(context, clientId, clientSecret);
        }
        return instance;
    }

    /** No Weibo activity ever answers, so there is no result to hand on. */
    public static void onActivityResultData(int resultCode, Intent data, IResponseUIListener listener) {
    }
}
