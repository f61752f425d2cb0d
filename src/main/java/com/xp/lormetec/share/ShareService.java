package com.xp.lormetec.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evrovan.passportsdk.ILoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.lormetec.apt.service.share.ShareController;
import com.lormetec.apt.service.share.ShareInfo;
import com.lormetec.apt.service.share.ShareInfoBuilder;
import com.lormetec.apt.service.share.ShareResultListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.xp.lormetec.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The "ShareService". Shares a ShareInfo by its type: 1 WeChat chat, 2 WeChat moments, 3 QQ,
 * 4 QZone, 5 Weibo, each through its share handler; QQ and QZone shares run inside
 * QQShareResponseActivity, which receives their results. Signs in with WeChat (1), QQ (2) or
 * Weibo (3) through the sign-in SDK. a(activity)/b(activity) are told when an activity resumes
 * and pauses, so shares without an activity of their own run on the resumed one.
 */
public class ShareService implements ShareController {
    private static final String TAG = "ShareService";

    public static final int SHARE_WEIXIN = 1;
    public static final int SHARE_PENGYOUQUAN = 2;
    public static final int SHARE_QQ = 3;
    public static final int SHARE_QZONE = 4;
    public static final int SHARE_WEIBO = 5;

    public static final int LOGIN_WEIXIN = 1;
    public static final int LOGIN_QQ = 2;
    public static final int LOGIN_WEIBO = 3;

    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "http://redirect.example/";
    private static final String PASSPORT_CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String PASSPORT_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    private Context context;
    private IWXAPI wxApi;
    private IWeiboShareAPI weiboApi;
    private WeixinShareHandler weixinHandler;
    private QQShareHandler qqHandler;
    private QZoneShareHandler qzoneHandler;
    private WeiboShareHandler weiboHandler;
    /** Used for a ShareInfo whose type is 0 (none set). */
    private int shareType;
    private FragmentActivity resumedActivity;

    @Override
    public void initService(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        wxApi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, true);
        wxApi.registerApp(WEIXIN_APP_ID);
        weiboApi = WeiboShareSDK.createWeiboAPI(context, WEIBO_APP_KEY);
        weiboApi.registerApp();
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, context);
        weixinHandler = new WeixinShareHandler(wxApi, context);
        qqHandler = new QQShareHandler(tencent, context);
        qzoneHandler = new QZoneShareHandler(tencent, context);
        weiboHandler = new WeiboShareHandler(weiboApi);
    }

    /** An activity resumed. */
    public void a(Activity activity) {
        if (activity instanceof FragmentActivity) {
            resumedActivity = (FragmentActivity) activity;
        }
    }

    /** An activity paused. */
    public void b(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public IWeiboShareAPI getWeiboApi() {
        return weiboApi;
    }

    public QQShareHandler getQQHelper() {
        return qqHandler;
    }

    public QZoneShareHandler getQZoneHelper() {
        return qzoneHandler;
    }

    /**
     * Hands the info to the handler of its type. QQ and QZone shares are moved into
     * QQShareResponseActivity first, so their results come back to the handlers' listeners. An
     * unknown type shares nothing. Returns whether a handler took it.
     */
    public boolean share(FragmentActivity activity, ShareInfo info) {
        if (activity == null || info == null) {
            return false;
        }
        int type = info.getType() != 0 ? info.getType() : shareType;
        DebugLog.d(TAG, DebugLog.isEnabled() ? "share type = " + type : "");
        switch (type) {
            case SHARE_WEIXIN:
                weixinHandler.setScene(SendMessageToWX.Req.WXSceneSession);
                weixinHandler.share(activity, info);
                return true;
            case SHARE_PENGYOUQUAN:
                weixinHandler.setScene(SendMessageToWX.Req.WXSceneTimeline);
                weixinHandler.share(activity, info);
                return true;
            case SHARE_QQ:
            case SHARE_QZONE:
                if (activity instanceof QQShareResponseActivity) {
                    if (type == SHARE_QQ) {
                        qqHandler.share(activity, info);
                    } else {
                        qzoneHandler.share(activity, info);
                    }
                } else {
                    Intent intent = new Intent(activity, QQShareResponseActivity.class);
                    intent.putExtra(QQShareResponseActivity.SHARE_NEW_INFO, info);
                    intent.putExtra(QQShareResponseActivity.SHARE_TYPE, type);
                    activity.startActivity(intent);
                }
                return true;
            case SHARE_WEIBO:
                weiboHandler.share(activity, info);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void shareWithInfo(FragmentActivity activity, ShareInfo shareInfo) {
        share(activity, shareInfo);
    }

    @Override
    public void setShareType(int type) {
        shareType = type;
    }

    /** The app shows its own share dialogs (utils.ShareDialogUtils); the service has none. */
    @Override
    public void showShareDialog(FragmentActivity activity) {
    }

    @Override
    public void dismissShareDialog(FragmentActivity activity) {
    }

    /** Shares the link of type on the resumed activity; the listener hears an error when there is none. */
    @Override
    public void shareByUrl(int type, String url, ShareResultListener listener) {
        shareByType(type, resumedActivity, new ShareInfoBuilder().setType(type).setUrl(url).build(), listener);
    }

    /** Without any content a share cannot be built: the listener hears an error. */
    @Override
    public void shareByType(int type, FragmentActivity activity, ShareResultListener listener) {
        if (listener != null) {
            listener.onShareResult(type, "nothing to share");
        }
    }

    private void shareByType(int type, FragmentActivity activity, ShareInfo info, ShareResultListener listener) {
        boolean sent = share(activity, info);
        if (listener != null) {
            listener.onShareResult(type, sent ? null : "share failed");
        }
    }

    /**
     * Signs in with the type's provider. Success hands the sign-in data to onShareJson with
     * "userid" and "sgid" set; failure and cancellation go to onShareResult(code, message).
     */
    public void login(int type, Activity activity, final ShareResultListener listener) {
        ILoginManager manager;
        try {
            manager = loginManager(type);
        } catch (RuntimeException e) {
            listener.onShareResult(-1, e.getMessage());
            return;
        }
        if (manager == null) {
            listener.onShareResult(-1, "unsupported login type " + type);
            return;
        }
        manager.login(activity, null, new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onShareJson(toLoginResult(result));
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                listener.onShareResult(errorCode, errorMessage);
            }
        }, false);
    }

    /**
     * Checks that the sign-in SDK still holds the user of gid: success gives the user info to
     * onShareJson, anything else onShareResult.
     */
    public void verifyLogin(int type, final String gid, final ShareResultListener listener) {
        ILoginManager manager;
        try {
            manager = loginManager(type);
        } catch (RuntimeException e) {
            listener.onShareResult(-1, e.getMessage());
            return;
        }
        if (manager == null || gid == null || !gid.equals(PreferenceUtil.getSgid(context))) {
            listener.onShareResult(-1, "not signed in");
            return;
        }
        manager.getUserInfo(new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onShareJson(result);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                listener.onShareResult(errorCode, errorMessage);
            }
        });
    }

    public void logout(int type) {
        try {
            ILoginManager manager = loginManager(type);
            if (manager != null) {
                manager.logout();
            }
        } catch (RuntimeException e) {
            DebugLog.d(TAG, DebugLog.isEnabled() ? "logout: " + e.getMessage() : "");
        }
    }

    /** Null for a type with no provider; throws when the sign-in SDK cannot start. */
    private ILoginManager loginManager(int type) {
        LoginManagerFactory.ProviderType provider;
        switch (type) {
            case LOGIN_WEIXIN:
                provider = LoginManagerFactory.ProviderType.WECHAT;
                break;
            case LOGIN_QQ:
                provider = LoginManagerFactory.ProviderType.QQ;
                break;
            case LOGIN_WEIBO:
                provider = LoginManagerFactory.ProviderType.WEIBO;
                break;
            default:
                return null;
        }
        UserEntity entity = new UserEntity();
        entity.setClientId(PASSPORT_CLIENT_ID);
        entity.setClientSecret(PASSPORT_CLIENT_SECRET);
        entity.setWeChatMobileAppId(WEIXIN_APP_ID);
        entity.setQqMobileAppId(QQ_APP_ID);
        entity.setWeiboMobileAppId(WEIBO_APP_KEY);
        entity.setWeiboRedirectUrl(WEIBO_REDIRECT_URL);
        return LoginManagerFactory.getInstance(context).createLoginManager(context, entity, provider);
    }

    /**
     * The sign-in SDK answers with "user_id" (the sgid) and the user's data as a JSON string under
     * "user_info"; the app reads "sgid", "userid" and the user fields at the top level.
     */
    static JSONObject toLoginResult(JSONObject result) {
        JSONObject out = new JSONObject();
        try {
            if (result != null) {
                copy(result, out);
                String userInfo = result.optString("user_info", null);
                if (userInfo != null) {
                    try {
                        copy(new JSONObject(userInfo), out);
                    } catch (JSONException e) {
                        // user_info is not JSON: only the top-level fields are kept.
                    }
                }
                if (!out.has("sgid") && result.has("user_id")) {
                    out.put("sgid", result.optString("user_id"));
                }
                if (!out.has("userid") && out.has("sgid")) {
                    out.put("userid", out.optString("sgid"));
                }
            }
        } catch (JSONException e) {
            DebugLog.d(TAG, DebugLog.isEnabled() ? "login result: " + e.getMessage() : "");
        }
        return out;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
