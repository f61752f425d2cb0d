// Stand-in for the sign-in SDK's login manager base (com.evrovan.passportsdk); the SDK is not rebuilt.
package com.evrovan.passportsdk;

import android.content.Context;

public abstract class BaseLoginManager implements ILoginManager {
    public static final String ERROR_TYPE_SERVER = "server";
    public static final String ERROR_TYPE_CLIENT = "client";
    public static final int ERROR_SUB_TYPE_ERRNO_EXCEPTION = 1;
    public static final int ERROR_SUB_TYPE_ERRNO_NOT_FOUND = 2;

    protected final String mClientId;
    protected final String mClientSecret;
    protected final Context mContext;

    protected BaseLoginManager(String clientId, String clientSecret, Context context) {
        this.mClientId = clientId;
        this.mClientSecret = clientSecret;
        this.mContext = context == null ? null : context.getApplicationContext();
    }
}
