/*
 * Application-wide singleton that hands out provider-specific login managers and refreshes remote
 * configuration. getInstance will not return it until the SDK is initialised and the passport
 * service is declared in the manifest. Construction keeps the application context and runs
 * initConfig, which may fetch dynamic config into PassportPrefs. createLoginManager and
 * createSSOManager check the client credentials, store the entity in the static userEntity field,
 * and call each manager's getInstance with the stored application context. onActivityResultData
 * routes activity results to the QQ, Weibo or registration handlers by request code.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.passportsdk.entity.BaseExtraEntity;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.prefs.PassportPrefs;
import com.evrovan.passportsdk.service.PassportService;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.plus.SogouPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 程序作用域单例
 * |获取实例时判断Service是否注册
 */
public class LoginManagerFactory {

    /**
     * 24 hours in milliseconds (86,400,000), used as the config refresh interval. It fits in an
     * int.
     */
    public static final int ONE_DAY = 24 * 60 * 60 * 1000;

    private static LoginManagerFactory instance;

    /**
     * Replaced on every createLoginManager and createSSOManager call, so it holds the entity
     * passed most recently.
     */
    public static UserEntity userEntity;

    /**
     * Shared by every manager built here and by the config request callback.
     */
    private Context appContext;

    /**
     * @return 获取登录管理类实例
     */
    public ILoginManager createLoginManager(Context context, UserEntity userEntity, ProviderType type) {
        // Managers are built with the stored application context. A null entity or an empty client
        // id or secret throws before any state changes.
        if (userEntity == null || TextUtils.isEmpty(userEntity.getClientId()) || TextUtils.isEmpty(userEntity.getClientSecret())) {
            throw new RuntimeException("clientId, clientSecret不能为空!");
        }

        LoginManagerFactory.userEntity = userEntity;
        String clientId = userEntity.getClientId();
        String clientSecret = userEntity.getClientSecret();
        // Stays null for types with no branch below, such as SSO, so the caller gets null rather
        // than an exception.
        ILoginManager loginManager = null;
        if (type == ProviderType.SOGOU) {
            loginManager = SogouLoginManager.getInstance(appContext, clientId, clientSecret);
        } else if (type == ProviderType.QQ) {
            String qqAppId = userEntity.getQqMobileAppId();
            loginManager = QQLoginManager.getInstance(appContext, qqAppId, clientId, clientSecret);
        } else if (type == ProviderType.QQWAP) {
            String qqAppId = userEntity.getQqWapAppId();
            loginManager = QQWapLoginManager.getInstance(appContext, qqAppId, clientId, clientSecret);
        } else if (type == ProviderType.WEIBO) {
            String weiboAppId = userEntity.getWeiboMobileAppId();
            String redirectUrl = userEntity.getWeiboRedirectUrl();
            loginManager = WeiboLoginManager.getInstance(appContext, weiboAppId, redirectUrl, clientId, clientSecret);
        } else if (type == ProviderType.RENREN) {
            // RENREN and BAIDU pass null where the other providers pass a provider app id.
            loginManager = RenrenLoginManager.getInstance(appContext, null, clientId, clientSecret);
        } else if (type == ProviderType.BAIDU) {
            loginManager = BaiduLoginManager.getInstance(appContext, null, clientId, clientSecret);
        } else if (type == ProviderType.WECHAT) {
            String wxAppId = userEntity.getWeChatMobileAppId();
            String wxWapAppId=userEntity.getWeChatWapAppId();
            loginManager = WeiXinLoginManager.getInstance(appContext, wxAppId,wxWapAppId, clientId, clientSecret);
        } else if (type == ProviderType.HUAWEI) {
            BaseExtraEntity huaweiExtraEntity =userEntity.getExtraEntity();
            // HUAWEI needs an extra entity with a uid, access token and app id. If any is missing
            // the method throws instead of returning a manager.
            if(huaweiExtraEntity == null
                    || TextUtils.isEmpty(huaweiExtraEntity.getUid())
                    || TextUtils.isEmpty(huaweiExtraEntity.getAccessToken())
                    || TextUtils.isEmpty(huaweiExtraEntity.getMobileAppId())){
                throw new RuntimeException("BaseExtraEntity设置错误!");
            }
            loginManager = HuaweiLoginManager.getInstance(appContext, huaweiExtraEntity.getMobileAppId(), clientId, clientSecret,huaweiExtraEntity);
        } else if (type == ProviderType.MI) {
            String miAppId = userEntity.getMiMobileAppId();
            String miSecret = userEntity.getMiMobileSecret();
            String miRedirectUrl = userEntity.getMiRedirectUrl();
            loginManager = MILoginManager.getInstance(appContext, miAppId, miSecret, miRedirectUrl, clientId, clientSecret);
        } else if (type == ProviderType.SOGOUWEB) {
            loginManager = SogouWebLoginManager.getInstance(appContext, clientId, clientSecret);
        }
        return loginManager;
    }

    /**
     * Checks credentials like createLoginManager, also replaces the static userEntity, then
     * returns the SSO manager for the application context.
     */
    public SSOManager createSSOManager(Context context, UserEntity userEntity, ProviderType type) {
        if (userEntity == null || TextUtils.isEmpty(userEntity.getClientId()) || TextUtils.isEmpty(userEntity.getClientSecret())) {
            throw new RuntimeException("clientId, clientSecret不能为空!");
        }
        LoginManagerFactory.userEntity = userEntity;
        String clientId = userEntity.getClientId();
        String clientSecret = userEntity.getClientSecret();
        return SSOManager.getInstance(appContext, clientId, clientSecret);
    }

    /**
     * @param context
     * @return 获取单例对象
     */
    public static synchronized LoginManagerFactory getInstance(Context context) {
        // These checks run on every call, not only the first, so a cached instance still throws if
        // either check fails.
        if (!SogouPlus.hasInitialized()) {
            throw new RuntimeException("passport sdk not initialized yet");
        } else if (!CommonUtil.checkPassportServiceConfig(context)) {
            throw new RuntimeException("Unable to find " + PassportService.class.getSimpleName() + ", have you declared this service in your AndroidManifest.xml?");
        }

        // The synchronized method stops two threads from both constructing an instance. The
        // context from the first successful call is kept, and later contexts are ignored.
        if (instance == null) {
            instance = new LoginManagerFactory(context);
        }
        return instance;
    }

    public static String getUserId(Context context) {
        // Static, so it skips the initialisation checks in getInstance and needs no factory
        // instance.
        return SessionManager.getInstance(context).getSession().getUserId();
    }


    /**
     * @param requestCode 请求码
     * @param resultCode  应答码
     * @param data        数据
     * @param uiListener  UI回调
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener uiListener) {
        // request codes: 60000 QQ, 60010 Weibo, 5000 registration
        if (requestCode == 60000) {
            // Any other request code falls through, and uiListener gets no callback.
            QQLoginManager.onActivityResultData(requestCode, resultCode, data, uiListener);
        } else if (requestCode == 60010) {
            WeiboLoginManager.onActivityResultData(resultCode, data, uiListener);
        } else if (requestCode == 5000) {
            RegistManager.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    private LoginManagerFactory(Context context) {
        // Holding the application context keeps the singleton from retaining an Activity.
        this.appContext = context.getApplicationContext();
        initConfig();
    }

    /**
     * Refreshes the URLs from prefs first, then fetches new config when not online, when in debug,
     * or when the last fetch is over a day old. For example, a last time of 1,000 and a now of
     * 86,401,001 gives 86,401,000 < 86,401,001, so a fetch runs. parseLong needs a decimal string
     * and runs only when the first two conditions are false.
     */
    private void initConfig() {
        PassportInternalConstant.refConfigUrl(appContext);
        if (!PassportInternalConstant.PUBLIC_ONLINE
                || PassportInternalConstant.DEBUG
                || (Long.parseLong(PassportPrefs.getInstance(appContext).getLastConfigTime()) + ONE_DAY < System.currentTimeMillis())) {
            PassportHttpRequest httpRequest = new PassportHttpRequest(appContext, PassportInternalConstant.PASSPORT_URL_DYNASTIC_CONFIG, 11, 0, new IResponseUIListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // An empty response goes to onFail, which does nothing. Prefs and the last
                    // config time stay as they were, so the next initConfig call tries again.
                    if (response == null || TextUtils.isEmpty(response.toString())) {
                        onFail(0, "");
                        return;
                    }
                    // Config is saved before the timestamp, and the URLs are refreshed afterwards
                    // so the constants pick up the new values.
                    saveConfig(appContext, response);
                    PassportPrefs.getInstance(appContext).setLastConfigTime(System.currentTimeMillis() + "");
                    PassportInternalConstant.refConfigUrl(appContext);
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                }
            });
            // LinkedHashMap keeps insertion order, and generateSign relies on that order when it
            // joins the values.
            HashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("udid", MobileUtil.getInstanceId(appContext));
            params.put("client_id", "YOUR_CLIENT_ID");
            params.put("server_secret", "YOUR_SERVER_SECRET");
            params.put("ct", String.valueOf(System.currentTimeMillis()));
            // The signature covers the four values put before it. code is added only after it is
            // computed, so it is not part of its own input.
            params.put("code", generateSign(params));
            httpRequest.setParams(params);
            httpRequest.execute();
        }
    }

    /*********************************************编码部分***************************************/
    private String generateSign(HashMap<String, String> params) {
        // Joins the values (not the keys) in the map's iteration order with no separator, then
        // returns their MD5 through CommonUtil. For the LinkedHashMap above, that order is udid,
        // client_id, server_secret, ct.
        Set<String> keySet = params.keySet();
        ArrayList<String> sortedKeyList = new ArrayList<String>(keySet);
        StringBuilder sb = new StringBuilder();
        int size = sortedKeyList.size();
        for (int i = 0; i < size; i++) {
            sb.append(params.get(sortedKeyList.get(i)));
        }
        return CommonUtil.String2MD5(sb.toString());
    }

    /**
     * Copies each known field into PassportPrefs and uses defaults for missing keys. URLs default
     * to an empty string, report sizes to 1024 and 100, the report interval to 120, retries to 3,
     * the read timeout to 10, and flags to false. Numbers are stored as strings, and the captcha
     * URL is read from the key getloginCaptchaUrl.
     */
    private void saveConfig(Context context, JSONObject configResponse) {
        if (context == null || configResponse == null) {
            return;
        }
        PassportPrefs pp = PassportPrefs.getInstance(context);
        pp.setConnectSSOLoginUrl(configResponse.optString("connectSSOLoginUrl", ""));
        pp.setConnectWapLoginUrl(configResponse.optString("connectWapLoginUrl", ""));
        pp.setStatReportUrl(configResponse.optString("statReportUrl", ""));
        pp.setStatReportSizeWifi(String.valueOf(configResponse.optInt("statReportSizeWifi", 1024)));
        pp.setStatReportSizeMobile(String.valueOf(configResponse.optInt("statReportSizeMobile", 100)));
        pp.setStatReportTimeSpace(String.valueOf(configResponse.optInt("statReportTimeSpace", 120)));
        pp.setHttpRetryTimes(String.valueOf(configResponse.optInt("httpRetryTimes", 3)));
        pp.setHttpReadTimeout(String.valueOf(configResponse.optInt("httpReadTimeout", 10)));
        pp.setSsoCheckAppUrl(configResponse.optString("ssoCheckAppUrl", ""));
        pp.setSsoSwapSgidUrl(configResponse.optString("ssoSwapSgidUrl", ""));
        pp.setSinaSSOLoginUrl(configResponse.optString("sinaSSOLoginUrl", ""));
        pp.setQqSSOLoginUrl(configResponse.optString("qqSSOLoginUrl", ""));
        pp.setWxSSOLoginUrl(configResponse.optString("wxSSOLoginUrl", ""));
        pp.setGetSmsCodeUrl(configResponse.optString("getSmsCodeUrl", ""));
        pp.setGetLoginCaptchaUrl(configResponse.optString("getloginCaptchaUrl",""));
        pp.setLogoutUrl(configResponse.optString("logoutUrl",""));
        pp.setRegistUrl(configResponse.optString("registUrl",""));
        pp.setFindPswUrl(configResponse.optString("findPswUrl", ""));
        pp.setWapLoginUrl(configResponse.optString("wapLoginUrl",""));
        pp.setGetUserInfoUrl(configResponse.optString("getUserInfoUrl",""));
        pp.setDebugLog(configResponse.optBoolean("isDebugLog",false));
        pp.setExceptionLog(configResponse.optBoolean("isExceptionLog",false));
        pp.setErrorLog(configResponse.optBoolean("isErrorLog",false));
        pp.setNetFlowStatistics(configResponse.optBoolean("isNetFlowStatistics",false));
        pp.setInterfaceStatistics(configResponse.optBoolean("isInterfaceStatistics",false));
        pp.setProductStatistics(configResponse.optBoolean("isProductStatistics",false));
    }

    /**
     * Sets the environment flag, then reruns initConfig. Setting it to false forces a config
     * request, because the first condition there becomes true.
     */
    public void setOnline(boolean isOnline){
        PassportInternalConstant.PUBLIC_ONLINE = isOnline;
        initConfig();
    }

    /**
     * SSO has no branch in createLoginManager, and SSO managers come from createSSOManager.
     */
    public enum ProviderType {
        QQ, QQWAP, WEIBO, SOGOU, SOGOUWEB, RENREN, BAIDU, WECHAT, HUAWEI, SSO, MI
    }

}
