// Stand-in for the sign-in SDK's Account (web) login manager (com.evrovan.passportsdk); that sign-in is
// not rebuilt here, so login fails at once (see UnavailableLoginManager).
package com.evrovan.passportsdk;

import android.content.Context;

public class SogouWebLoginManager extends UnavailableLoginManager {
    private static SogouWebLoginManager instance;

    private SogouWebLoginManager(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret, "Account (web)");
    }

    public static synchronized ILoginManager getInstance(Context context, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new SogouWebLoginManager(context, clientId, clientSecret);
        }
        return instance;
    }
}
