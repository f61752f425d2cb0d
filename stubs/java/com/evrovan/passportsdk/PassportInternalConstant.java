// Stand-in for the sign-in SDK's server addresses (com.evrovan.passportsdk). No sign-in server is
// rebuilt here: the addresses are placeholders, and requests to them fail (http.PassportHttpRequest).
package com.evrovan.passportsdk;

import android.content.Context;

public final class PassportInternalConstant {
    public static boolean PUBLIC_ONLINE = true;
    public static final boolean DEBUG = false;

    public static String PASSPORT_URL_DYNASTIC_CONFIG = "http://passport.example/config";
    public static String PASSPORT_URL_AUTH_WEIXIN = "http://passport.example/auth/weixin";
    public static String PASSPORT_URL_LOGOUT = "http://passport.example/logout";

    private PassportInternalConstant() {
    }

    /** The addresses come from no config here, so there is nothing to refresh. */
    public static void refConfigUrl(Context context) {
    }
}
