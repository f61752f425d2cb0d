package com.evrovan.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.evrovan.passportsdk.util.PreferenceUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeiXinLoginManagerTest {

    private static class Heard implements IResponseUIListener {
        int code = Integer.MIN_VALUE;
        String message;
        JSONObject result;

        @Override
        public void onSuccess(JSONObject result) {
            this.result = result;
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            code = errorCode;
            message = errorMessage;
        }
    }

    private Application app;
    private WeiXinLoginManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (WeiXinLoginManager) WeiXinLoginManager.getInstance(app, "wx-app", null, "client", "secret");
    }

    @After
    public void tearDown() {
        manager.destroy();
    }

    /** A fresh manager (the listener slot is filled only once) hears one WeChat answer. */
    private Heard callback(int type, String url) {
        manager.destroy();
        manager = (WeiXinLoginManager) WeiXinLoginManager.getInstance(app, "wx-app", null, "client", "secret");
        Heard heard = new Heard();
        manager.setIResponseUIListener(heard);
        Bundle bundle = new Bundle();
        if (url != null) {
            bundle.putString("_wxapi_sendauth_resp_url", url);
        }
        manager.callback(type, bundle);
        return heard;
    }

    /** Without WeChat on the device the login fails at once as "not installed". */
    @Test
    public void loginWithoutWeChatFailsAsNotInstalled() {
        Heard heard = new Heard();
        manager.login(null, null, heard, false);
        assertEquals(PassportConstant.ERR_CODE_NOT_INSTALL, heard.code);
    }

    /** Each WeChat answer code maps to its own failure; unknown codes count as a failed send. */
    @Test
    public void wechatAnswerCodesMapToFailures() {
        assertEquals(PassportConstant.ERR_CODE_LOGIN_CANCEL, callback(BaseResp.ErrCode.ERR_USER_CANCEL, null).code);
        assertEquals(PassportConstant.ERR_CODE_AUTH_DENIED, callback(BaseResp.ErrCode.ERR_AUTH_DENIED, null).code);
        assertEquals(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, callback(BaseResp.ErrCode.ERR_SENT_FAILED, null).code);
        assertEquals(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, callback(BaseResp.ErrCode.ERR_COMM, null).code);
    }

    /**
     * A granted answer must carry a URL whose query has our state and a code; only then is the
     * code sent on to the sign-in server (which is not reachable here, so that fails as a request
     * error with a client error description).
     */
    @Test
    public void grantedAnswerNeedsOurStateAndACode() throws Exception {
        assertEquals(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, callback(BaseResp.ErrCode.ERR_OK, null).code);
        assertEquals(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED,
                callback(BaseResp.ErrCode.ERR_OK, "wx://auth?code=abc&state=other").code);
        assertEquals(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED,
                callback(BaseResp.ErrCode.ERR_OK, "wx://auth?state=sogou_sdk&lang=en").code);
        assertEquals(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED,
                callback(BaseResp.ErrCode.ERR_OK, "wx://auth").code);

        Heard sent = callback(BaseResp.ErrCode.ERR_OK, "wx://auth?code=abc&state=sogou_sdk");
        assertEquals(PassportConstant.ERR_CODE_REQUEST_ERROR, sent.code);
        assertEquals(BaseLoginManager.ERROR_TYPE_CLIENT, new JSONObject(sent.message).getString("errortype"));
    }

    /** The user info is what a login stored; missing or broken info is reported as a failure. */
    @Test
    public void userInfoComesFromTheStoredJson() {
        Heard none = new Heard();
        manager.getUserInfo(none);
        assertEquals(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, none.code);

        PreferenceUtil.setUserinfo(app, "not json");
        Heard broken = new Heard();
        manager.getUserInfo(broken);
        assertEquals(PassportConstant.ERR_CODE_RESULT_FORMAT, broken.code);

        PreferenceUtil.setUserinfo(app, "{\"uniqname\":\"Ann\"}");
        Heard stored = new Heard();
        manager.getUserInfo(stored);
        assertEquals("Ann", stored.result.optString("uniqname"));
    }

    /** Logging out forgets the sgid, the open id and the user info. */
    @Test
    public void logoutForgetsTheUser() {
        PreferenceUtil.setSgid(app, "sg-1");
        PreferenceUtil.setThirdPartOpenId(app, "open-1");
        PreferenceUtil.setUserinfo(app, "{}");
        assertEquals("open-1", manager.getThirdPartOpenId());

        manager.logout();

        assertNull(PreferenceUtil.getSgid(app));
        assertNull(PreferenceUtil.getUserinfo(app));
        assertTrue(manager.getThirdPartOpenId().isEmpty());
    }
}
