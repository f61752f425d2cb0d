// Stand-in for the sign-in SDK's user store (com.evrovan.passportsdk): sgid, third-party open id and
// user info, in the SDK's own SharedPreferences.
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil {
    private static final String SGID = "sgid";
    private static final String OPEN_ID = "thirdPartOpenId";
    private static final String USER_INFO = "userinfo";

    private PreferenceUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("passport_user", Context.MODE_PRIVATE);
    }

    public static void setSgid(Context context, String v) {
        prefs(context).edit().putString(SGID, v).apply();
    }

    public static String getSgid(Context context) {
        return prefs(context).getString(SGID, null);
    }

    public static void removeSgid(Context context) {
        prefs(context).edit().remove(SGID).apply();
    }

    public static void setThirdPartOpenId(Context context, String v) {
        prefs(context).edit().putString(OPEN_ID, v).apply();
    }

    public static String getThirdPartOpenId(Context context) {
        return prefs(context).getString(OPEN_ID, null);
    }

    public static void removeThirdPartOpenId(Context context) {
        prefs(context).edit().remove(OPEN_ID).apply();
    }

    public static void setUserinfo(Context context, String v) {
        prefs(context).edit().putString(USER_INFO, v).apply();
    }

    public static String getUserinfo(Context context) {
        return prefs(context).getString(USER_INFO, null);
    }

    public static void removeUserinfo(Context context) {
        prefs(context).edit().remove(USER_INFO).apply();
    }
}
