// Stand-in for the sign-in SDK's pending-login store (com.evrovan.passportsdk): the app id, client
// id and secret of a login under way, and its type, in the SDK's own SharedPreferences.
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPrefs {
    private final SharedPreferences prefs;

    public LoginPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("passport_login", Context.MODE_PRIVATE);
    }

    public void saveLoginParams(String appId, String clientId, String clientSecret) {
        prefs.edit().putString("appId", appId).putString("clientId", clientId)
                .putString("clientSecret", clientSecret).apply();
    }

    public void saveLoginType(int type) {
        prefs.edit().putInt("loginType", type).apply();
    }

    public void clearLoginParams() {
        prefs.edit().remove("appId").remove("clientId").remove("clientSecret").apply();
    }
}
