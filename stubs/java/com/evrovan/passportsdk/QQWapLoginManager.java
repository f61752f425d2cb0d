// Stand-in for the sign-in SDK's QQ (web) login manager (com.evrovan.passportsdk); that sign-in is
// not rebuilt here, so login fails at once (see UnavailableLoginManager).
package com.evrovan.passportsdk;

import android.content.Context;

public class QQWapLoginManager extends UnavailableLoginManager {
    private static QQWapLoginManager instance;

    private QQWapLoginManager(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret, "QQ (web)");
    }

    public static synchronized ILoginManager getInstance(Context context, String appId, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new QQWapLoginManager(context, clientId, clientSecret);
        }
        return instance;
    }
}
