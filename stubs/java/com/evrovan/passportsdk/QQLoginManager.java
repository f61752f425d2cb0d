// Stand-in for the sign-in SDK's QQ login manager (com.evrovan.passportsdk); that sign-in is
// not rebuilt here, so login fails at once (see UnavailableLoginManager).
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.Intent;

public class QQLoginManager extends UnavailableLoginManager {
    private static QQLoginManager instance;

    private QQLoginManager(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret, "QQ");
    }

    public static synchronized ILoginManager getInstance(Context context, String appId, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new QQLoginManager(context, clientId, clientSecret);
        }
        return instance;
    }

    /** No QQ activity ever answers, so there is no result to hand on. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {
    }
}
