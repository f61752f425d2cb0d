// Stand-in for the sign-in SDK's login manager type (com.evrovan.passportsdk); the SDK is not rebuilt.
package com.evrovan.passportsdk;

import android.app.Activity;

public interface ILoginManager {
    void login(Activity activity, String scope, IResponseUIListener listener, boolean isThird);

    void logout();

    void getUserInfo(IResponseUIListener listener);

    String getThirdPartOpenId();

    boolean isSupportSSOLogin(Activity activity);

    boolean isInstalled(Activity activity);

    void destroy();
}
