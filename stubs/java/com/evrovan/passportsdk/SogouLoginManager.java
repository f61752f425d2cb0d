// Stand-in for the sign-in SDK's Account login manager (com.evrovan.passportsdk); that sign-in is
// not rebuilt here, so login fails at once (see UnavailableLoginManager).
package com.evrovan.passportsdk;

import android.content.Context;

public class SogouLoginManager extends UnavailableLoginManager {
    private static SogouLoginManager instance;

    private SogouLoginManager(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret, "Account");
    }

    public static synchronized ILoginManager getInstance(Context context, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new SogouLoginManager(context, clientId, clientSecret);
        }
        return instance;
    }
}
