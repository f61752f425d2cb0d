// Stand-in base for the sign-in SDK's third-party login managers (com.evrovan.passportsdk). Those
// sign-ins go through apps and services that are not rebuilt here: login fails at once with
// "not installed", there is never a user, and logout clears nothing but the session.
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;

abstract class UnavailableLoginManager extends BaseLoginManager {
    private final String name;

    UnavailableLoginManager(Context context, String clientId, String clientSecret, String name) {
        super(clientId, clientSecret, context);
        this.name = name;
    }

    @Override
    public void login(Activity activity, String scope, IResponseUIListener listener, boolean isThird) {
        if (listener != null) {
            listener.onFail(PassportConstant.ERR_CODE_NOT_INSTALL, name + " sign-in is not available");
        }
    }

    @Override
    public void logout() {
        if (mContext != null) {
            SessionManager.getInstance(mContext).clearSession();
        }
    }

    @Override
    public void getUserInfo(IResponseUIListener listener) {
        if (listener != null) {
            listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "no user");
        }
    }

    @Override
    public String getThirdPartOpenId() {
        return "";
    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    @Override
    public boolean isInstalled(Activity activity) {
        return false;
    }

    @Override
    public void destroy() {
    }
}
