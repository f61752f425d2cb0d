// Stand-in for the sign-in SDK's Huawei login manager (com.evrovan.passportsdk); that sign-in is
// not rebuilt here, so login fails at once (see UnavailableLoginManager).
package com.evrovan.passportsdk;

import android.content.Context;

public class HuaweiLoginManager extends UnavailableLoginManager {
    private static HuaweiLoginManager instance;

    private HuaweiLoginManager(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret, "Huawei");
    }

    public static synchronized ILoginManager getInstance(Context context, String appId, String clientId, String clientSecret, com.evrovan.passportsdk.entity.BaseExtraEntity extra) {
        if (instance == null) {
            instance = new HuaweiLoginManager(context, clientId, clientSecret);
        }
        return instance;
    }
}
