// Stand-in for the sign-in SDK's single-sign-on manager (com.evrovan.passportsdk); no other app
// shares a sign-in here.
package com.evrovan.passportsdk;

import android.content.Context;

public class SSOManager {
    private static SSOManager instance;

    private SSOManager() {
    }

    public static synchronized SSOManager getInstance(Context context, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new SSOManager();
        }
        return instance;
    }
}
