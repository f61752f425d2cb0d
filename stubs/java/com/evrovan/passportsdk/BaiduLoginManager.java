// Stand-in for the sign-in SDK's Baidu login manager (com.evrovan.passportsdk); that sign-in is
// not rebuilt here, so login fails at once (see UnavailableLoginManager).
package com.evrovan.passportsdk;

import android.content.Context;

public class BaiduLoginManager extends UnavailableLoginManager {
    private static BaiduLoginManager instance;

    private BaiduLoginManager(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret, "Baidu");
    }

    public static synchronized ILoginManager getInstance(Context context, String appId, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new BaiduLoginManager(context, clientId, clientSecret);
        }
        return instance;
    }
}
