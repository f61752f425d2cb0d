// Stand-in for the sign-in SDK's config store (com.evrovan.passportsdk): the server config values,
// kept as strings in the SDK's own SharedPreferences.
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PassportPrefs {
    private static PassportPrefs instance;
    private final SharedPreferences prefs;

    private PassportPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("passport_config", Context.MODE_PRIVATE);
    }

    public static synchronized PassportPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PassportPrefs(context);
        }
        return instance;
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getLastConfigTime() {
        return prefs.getString("lastConfigTime", "0");
    }

    public void setLastConfigTime(String v) {
        put("lastConfigTime", v);
    }

    public void setConnectSSOLoginUrl(String v) {
        put("connectSSOLoginUrl", v);
    }

    public void setConnectWapLoginUrl(String v) {
        put("connectWapLoginUrl", v);
    }

    public void setStatReportUrl(String v) {
        put("statReportUrl", v);
    }

    public void setStatReportSizeWifi(String v) {
        put("statReportSizeWifi", v);
    }

    public void setStatReportSizeMobile(String v) {
        put("statReportSizeMobile", v);
    }

    public void setStatReportTimeSpace(String v) {
        put("statReportTimeSpace", v);
    }

    public void setHttpRetryTimes(String v) {
        put("httpRetryTimes", v);
    }

    public void setHttpReadTimeout(String v) {
        put("httpReadTimeout", v);
    }

    public void setSsoCheckAppUrl(String v) {
        put("ssoCheckAppUrl", v);
    }

    public void setSsoSwapSgidUrl(String v) {
        put("ssoSwapSgidUrl", v);
    }

    public void setSinaSSOLoginUrl(String v) {
        put("sinaSSOLoginUrl", v);
    }

    public void setQqSSOLoginUrl(String v) {
        put("qqSSOLoginUrl", v);
    }

    public void setWxSSOLoginUrl(String v) {
        put("wxSSOLoginUrl", v);
    }

    public void setGetSmsCodeUrl(String v) {
        put("getSmsCodeUrl", v);
    }

    public void setGetLoginCaptchaUrl(String v) {
        put("getLoginCaptchaUrl", v);
    }

    public void setLogoutUrl(String v) {
        put("logoutUrl", v);
    }

    public void setRegistUrl(String v) {
        put("registUrl", v);
    }

    public void setFindPswUrl(String v) {
        put("findPswUrl", v);
    }

    public void setWapLoginUrl(String v) {
        put("wapLoginUrl", v);
    }

    public void setGetUserInfoUrl(String v) {
        put("getUserInfoUrl", v);
    }

    public void setDebugLog(boolean v) {
        put("isDebugLog", v);
    }

    public void setExceptionLog(boolean v) {
        put("isExceptionLog", v);
    }

    public void setErrorLog(boolean v) {
        put("isErrorLog", v);
    }

    public void setNetFlowStatistics(boolean v) {
        put("isNetFlowStatistics", v);
    }

    public void setInterfaceStatistics(boolean v) {
        put("isInterfaceStatistics", v);
    }

    public void setProductStatistics(boolean v) {
        put("isProductStatistics", v);
    }
}
