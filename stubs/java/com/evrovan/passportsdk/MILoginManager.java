// Stand-in for the sign-in SDK's Mi login manager (com.evrovan.passportsdk); that sign-in is
// not rebuilt here, so login fails at once (see UnavailableLoginManager).
package com.evrovan.passportsdk;

import android.content.Context;

public class MILoginManager extends UnavailableLoginManager {
    private static MILoginManager instance;

    private MILoginManager(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret, "Mi");
    }

    public static synchronized ILoginManager getInstance(Context context, String appId, String appSecret, String redirectUrl, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new MILoginManager(context, clientId, clientSecret);
        }
        return instance;
    }
}
