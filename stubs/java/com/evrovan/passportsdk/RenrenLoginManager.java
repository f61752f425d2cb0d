// Stand-in for the sign-in SDK's Renren login manager (com.evrovan.passportsdk); that sign-in is
// not rebuilt here, so login fails at once (see UnavailableLoginManager).
package com.evrovan.passportsdk;

import android.content.Context;

public class RenrenLoginManager extends UnavailableLoginManager {
    private static RenrenLoginManager instance;

    private RenrenLoginManager(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret, "Renren");
    }

    public static synchronized ILoginManager getInstance(Context context, String appId, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new RenrenLoginManager(context, clientId, clientSecret);
        }
        return instance;
    }
}
