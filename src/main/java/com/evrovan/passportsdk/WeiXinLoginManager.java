/*
 * Drives WeChat sign-in and sign-out for the passport SDK through one shared instance created on
 * first use. login checks that the WeChat app is installed and new enough, stores the app
 * credentials in LoginPrefs and sends a SendAuth request. The WeChat result arrives later through
 * callback, which pulls the authorization code out of the response URL and posts it, with the
 * client and instance ids, to the passport server. A successful server reply stores the user id,
 * third-party open id and user info through PreferenceUtil, which getUserInfo, getThirdPartOpenId
 * and logout later read or clear. The listener and isThird flag passed to login are kept in fields
 * so the later callback can reach them.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.prefs.LoginPrefs;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinLoginManager extends BaseLoginManager implements IOtherSettingManager{
    private final static String TAG = WeiXinLoginManager.class.getSimpleName();

    /**
     * Holds the application context rather than the caller's one, so the long-lived singleton does
     * not keep an Activity alive; destroy sets it to null.
     */
    Context context;
    private String instanceId;
    public IWXAPI iwxapi;
    private String thirdAppId = "";
    private String clientId;
    private String clientSecret;
    private static WeiXinLoginManager instance;
    /**
     * Replaced on every login call and read by callback and parseAuthCode when the WeChat response
     * comes back; setIResponseUIListener fills it only while it is null.
     */
    private IResponseUIListener loginListener;
    /**
     * Carried from login to callback and sent to the server as isthird "1" or "0".
     */
    private boolean isThird = false;

    protected WeiXinLoginManager(Context conetxt, String appid, String appClientId, String appClientSecret) {
        super(appClientId, appClientSecret, conetxt);
        this.context = conetxt.getApplicationContext();
        this.thirdAppId = appid;
        this.clientId = appClientId;
        this.clientSecret = appClientSecret;
        // Sent as instance_id with both the login and the logout requests.
        this.instanceId = MobileUtil.getInstanceId(this.context);
        // The API object is created and registered with thirdAppId here, before login can call
        // sendReq on it.
        iwxapi = WXAPIFactory.createWXAPI(this.context, thirdAppId, false);
        iwxapi.registerApp(thirdAppId);
        Logger.d(TAG, "init >> appid:" + appid + " instanceId:" + instanceId);

    }

    /**
     * Only the first call's arguments take effect; later calls return the same object until
     * destroy clears the static field.
     */
    public static synchronized ILoginManager getInstance(Context context, String appid, String qqScope,
                                                         String appClientId, String appClientSecret) {
        if (instance == null) {
            instance = new WeiXinLoginManager(context, appid, appClientId, appClientSecret);
        }
        return instance;
    }

    @Override
    public void setWebLoginStatus(boolean isLogin) {

    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {
        // Starts as true, so only an installed WeChat whose version parses as too old, or a
        // missing WeChat, gives false; an unreadable version string or a NameNotFoundException
        // leaves it true.
        boolean isSupportSSOLogin = true;
        if (iwxapi.isWXAppInstalled()){
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                if (info != null && !TextUtils.isEmpty(info.versionName)) {
                    // split takes a regex, so the dot is escaped; "4.5.1" becomes ["4","5","1"]
                    // and only the first two parts are used.
                    String[] versions = info.versionName.split("\\.");
                    if (versions.length < 2
                            || !CommonUtil.isNumeric(versions[0])
                            || !CommonUtil.isNumeric(versions[1])) {
                        return isSupportSSOLogin;
                    }
                    // 微信版本4.5及以下时 不支持登陆
                    if (Integer.valueOf(versions[0]) < 4) {
                        isSupportSSOLogin = false;
                    }else if (Integer.valueOf(versions[0]) == 4) {
                        isSupportSSOLogin = Integer.valueOf(versions[1]) > 5;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            isSupportSSOLogin = false;
        }
        return isSupportSSOLogin;
    }

    @Override
    public boolean isInstalled(Activity activity) {
        return iwxapi.isWXAppInstalled();
    }

    @Override
    public void login(Activity activity, String scope, IResponseUIListener listener, boolean isthird) {
        this.loginListener = listener;
        this.isThird = isthird;
        // Both failure cases are reported to the listener at once; on the success path the method
        // returns right after sendReq and the outcome only arrives later through callback.
        if (!iwxapi.isWXAppInstalled()){
            loginListener.onFail(PassportConstant.ERR_CODE_NOT_INSTALL, "未安装微信");
        }else if (!isSupportSSOLogin(activity)){
            loginListener.onFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, "微信版本太低，不支持登陆");
        }else{
            Logger.d(TAG, "start login wx");
            LoginPrefs loginPrefs = new LoginPrefs(context);
            // These saved params are cleared again at the start of callback.
            loginPrefs.saveLoginParams(thirdAppId, clientId, clientSecret);
            loginPrefs.saveLoginType(1);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_timeline";
            // This state value must match the one parseAuthCode checks, or the response is
            // rejected with a state error.
            req.state = "sogou_sdk";
            iwxapi.sendReq(req);
        }
    }

    /**
     * type is a BaseResp error code from WeChat; the saved login params are cleared first,
     * whatever the outcome, and nothing is reported when no listener is held.
     */
    public void callback(int type, Bundle bundle){
        LoginPrefs prefs = new LoginPrefs(context);
        prefs.clearLoginParams();
        if (loginListener == null){
            Logger.d(TAG, "login listener is null");
            return;
        }
        switch (type) {
            case BaseResp.ErrCode.ERR_OK:
                String code = parseAuthCode(bundle);
                // parseAuthCode reports its parse failures to the listener itself, so an empty
                // code just ends here without a server request.
                if (!TextUtils.isEmpty(code)){
                    requestLogin(code, isThird, loginListener);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                loginListener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "用户取消1");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                loginListener.onFail(PassportConstant.ERR_CODE_AUTH_DENIED, "用户拒绝");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                loginListener.onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败");
                break;
            // Any other error code is reported the same way as a failed send.
            default:
                loginListener.onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败");
                break;
        }
    }

    /**
     * Returns the code from the response URL, or "" after reporting the reason; for a query
     * holding code=abc and a state pair equal to the value login sent, the result is "abc".
     */
    private String parseAuthCode(Bundle bundle){
        String state ;
        String result = bundle.getString("_wxapi_sendauth_resp_url");
        String code = "";
        // A missing response URL is reported as a WeChat version that is too old.
        if (result == null){
            loginListener.onFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, "微信版本太低，请升级");
            return code;
        }
        // The regex-escaped "?" splits off the query; only the text between the first and second
        // "?" is parsed.
        String[] result_weixin_split = result.split("\\?");
        if (result_weixin_split != null && result_weixin_split.length >= 2){
            String[] result_weixin_split2 = result_weixin_split[1].split("&");
            // At least two "&"-separated pairs are needed, so a query holding only the code is
            // rejected.
            if (result_weixin_split2 != null && result_weixin_split2.length >= 2) {
                JSONObject params = new JSONObject();
                for (int i=0; i < result_weixin_split2.length; i++){
                    String[] keyValue = result_weixin_split2[i].split("=");
                    // Pairs without exactly one "=" are skipped, so "a=b=c" or a bare "a" never
                    // reach params.
                    if (keyValue.length == 2){
                        try {
                            params.put(keyValue[0],keyValue[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The state is checked before the code: a missing or mismatched state fails and
                // returns "" even when a code is present.
                if (params.has("state")){
                    try {
                        state = params.getString("state");
                        if (!"sogou_sdk".equals(state)){
                            loginListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误");
                            return code;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (params.has("code")){
                        try {
                            code = params.getString("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        loginListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
                    }
                }else{
                    loginListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误");
                }
            }else{
                loginListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
            }
        }else{
            loginListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
        }
        return code;
    }

    /**
     * Exchanges the WeChat code for a passport login; the listener gets onSuccess with the server
     * JSON only when errno is 0, and otherwise onFail with a JSON string holding errortype, errno
     * and errmessage.
     */
    private void requestLogin(String code, boolean isThird, final IResponseUIListener listener){
        Logger.d(TAG, "login sg passport, isThird>>" + isThird);
        PassportHttpRequest request = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_AUTH_WEIXIN,
                11, 0,
                new HttpRequestResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo == null) {
                    listener.onFail(PassportConstant.ERR_CODE_JO_NULL, "返回jsonobject为null");
                } else {
                    if (jo.has("errno")) {
                        try {
                            int errno = jo.getInt("errno");
                            // The three values are stored one after another, so a missing user_id,
                            // third_openid or user_info field throws partway through and lands in
                            // the catch below, reported as the errno parse error.
                            if (errno == 0) {
                                PreferenceUtil.setSgid(context, jo.getString("user_id"));
                                PreferenceUtil.setThirdPartOpenId(context, jo.getString("third_openid"));
                                PreferenceUtil.setUserinfo(context, jo.getString("user_info"));
                                listener.onSuccess(jo);
                            }else{
                                JSONObject jo1 = new JSONObject();
                                jo1.put("errortype",ERROR_TYPE_SERVER);
                                jo1.put("errno",errno);
                                jo1.put("errmessage",jo.getString("errmsg"));
                                // A server-side error is passed with code 0, leaving the server's
                                // errno inside the JSON text.
                                listener.onFail(0, jo1.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JSONObject jo1 = new JSONObject();
                            try {
                                jo1.put("errortype",ERROR_TYPE_CLIENT);
                                jo1.put("errno",ERROR_SUB_TYPE_ERRNO_EXCEPTION);
                                jo1.put("errmessage","errno解析错误");
                            } catch (JSONException ex){
                                ex.printStackTrace();
                            }
                            listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, jo1.toString());
                        }
                    } else {
                        JSONObject jo1 = new JSONObject();
                        try {
                            jo1.put("errortype",ERROR_TYPE_CLIENT);
                            jo1.put("errno",ERROR_SUB_TYPE_ERRNO_NOT_FOUND);
                            jo1.put("errmessage","未找到errno");
                        } catch (JSONException ex){
                            ex.printStackTrace();
                        }
                        listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, jo1.toString());
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable, VolleyError error) {
                JSONObject jo1 = new JSONObject();
                try {
                    jo1.put("errortype",ERROR_TYPE_CLIENT);
                    // errno here carries the throwable's hashCode, not a server or HTTP code.
                    jo1.put("errno",throwable.hashCode());
                    jo1.put("errmessage","登陆请求网络错误");
                } catch (JSONException ex){
                    ex.printStackTrace();
                }
                listener.onFail(PassportConstant.ERR_CODE_REQUEST_ERROR, jo1.toString());
            }
        });

        // LinkedHashMap keeps the parameters in insertion order when they are sent.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("tcode", code);
        params.put("appid_type", "1");
        params.put("client_id", clientId);
        params.put("instance_id", instanceId);
        params.put("isthird", isThird ? "1" : "0");
        params.put("third_appid", thirdAppId);
        request.setParams(params);
        request.execute();
    }

    @Override
    public void logout() {
        // The user id is read before the local values are removed below, since the logout request
        // needs it.
        String userId = PreferenceUtil.getSgid(context);
        Logger.d(TAG, "logout sg passport");

        PassportHttpRequest request = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_LOGOUT,
                11, 0, null);
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("client_id", clientId);
        params.put("instance_id", instanceId);
        params.put("sgid", userId);
        // The signature is computed over client_id, instance_id and sgid in this order with
        // clientSecret, and is added after them so it is not part of its own input.
        params.put("code", CommonUtil.getParamsMD5(params, clientSecret));
        request.setParams(params);
        request.execute();

        SessionManager.getInstance(context).clearSession();
        PreferenceUtil.removeThirdPartOpenId(context);
        PreferenceUtil.removeUserinfo(context);
        PreferenceUtil.removeSgid(context);
    }
    @Override
    public void getUserInfo(IResponseUIListener uiListener) {
        // Reads the user_info stored by the last successful login; no network request is made.
        String userinfo = PreferenceUtil.getUserinfo(context);
        if (TextUtils.isEmpty(userinfo)) {
            uiListener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
        } else {
            try {
                uiListener.onSuccess(new JSONObject(userinfo));
            } catch (JSONException e) {
                e.printStackTrace();
                uiListener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT,"用户信息格式不正确");
            }
        }
    }

    @Override
    public String getThirdPartOpenId() {
        String openid = PreferenceUtil.getThirdPartOpenId(context);
        // Returns "" instead of null when no open id is stored.
        return TextUtils.isEmpty(openid) ? "" : openid;
    }

    @Override
    public void destroy() {
        context = null;
        loginListener = null;
        iwxapi = null;
        instance = null;
    }

    public static LoginManagerFactory.ProviderType getProviderType() {
        return LoginManagerFactory.ProviderType.WECHAT;
    }

    /**
     * Does nothing; WeChat results reach this class through callback instead.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {

    }

    /**
     * Fills the listener only when none is held, so it never replaces the one passed to login.
     */
    public void setIResponseUIListener(IResponseUIListener uiListener) {
        if (loginListener == null) {
            loginListener = uiListener;
        }
    }
}
