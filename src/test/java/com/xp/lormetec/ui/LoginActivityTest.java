package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.Started;
import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Logging in, binding a phone and logging out through the app's screens against the
 * server stand-in: a third-party login says it failed, a wrong code is refused with the server's
 * word, and the code the server issued to the phone logs the user in, tells the handler that asked
 * and closes the screen; then the user binds another phone from the own page's info (the server
 * holds it) and logs out there.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static class CountingHandler implements ILoginHandler {
        int succ;
        int fail;

        @Override
        public void onLoginSucc() {
            succ++;
        }

        @Override
        public void onLoginFail() {
            fail++;
        }
    }

    @Test
    public void phoneAndIssuedCodeLogIn() throws Exception {
        CountingHandler handler = new CountingHandler();
        LoginActivity.setLoginHandler(handler);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginUserInfo user = MakePicConfig.getConfig().getLoginUserInfo();

        activity.findViewById(R.id.iv_weixin_quick_login).performClick();
        JobRun.await("the third-party login's message", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(user.isLoggedIn());

        String phone = "13800000077";
        ((EditText) activity.findViewById(R.id.tv_phone)).setText(phone);
        activity.findViewById(R.id.tv_get_code).performClick();
        JobRun.await("the code sent", () -> StandInServer.issuedCode(phone) != null
                && !activity.getString(R.string.get_verification_code).equals(
                        ((TextView) activity.findViewById(R.id.tv_get_code)).getText().toString()));
        String code = StandInServer.issuedCode(phone);

        ShadowToast.reset();
        String wrong = code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10);
        ((EditText) activity.findViewById(R.id.tv_vf_code)).setText(wrong);
        activity.findViewById(R.id.tv_confirm).performClick();
        JobRun.await("the wrong code's message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast()); // the server's word
        assertFalse(user.isLoggedIn());
        assertFalse(activity.isFinishing());
        assertEquals(0, handler.succ);

        ((EditText) activity.findViewById(R.id.tv_vf_code)).setText(code);
        activity.findViewById(R.id.tv_confirm).performClick();
        JobRun.await("the login", () -> handler.succ > 0);

        assertEquals(1, handler.succ);
        assertEquals(0, handler.fail);
        assertTrue(user.isLoggedIn());
        assertEquals(phone, user.getUserInfo().getPhone());
        assertFalse(user.getUserInfo().getUserId().isEmpty());
        assertTrue(activity.isFinishing());

        // Mine -> name opens the own page; Edit -> phone binds another phone
        SquarePersonalActivity page = Robolectric.buildActivity(SquarePersonalActivity.class,
                new Intent().putExtra("square_personal_id", user.getUserInfo())).setup().get();
        page.findViewById(R.id.tv_edit).performClick();
        Started.open(MyInfoActivity.class).findViewById(R.id.phone).performClick();
        SetPhoneActivity bind = Started.open(SetPhoneActivity.class);
        String other = "13900000077";
        ((EditText) bind.findViewById(R.id.tv_phone)).setText(other);
        bind.findViewById(R.id.tv_get_code).performClick();
        JobRun.await("the code sent", () -> StandInServer.issuedCode(other) != null);
        ((EditText) bind.findViewById(R.id.tv_vf_code)).setText(StandInServer.issuedCode(other));
        bind.findViewById(R.id.tv_confirm).performClick();
        JobRun.await("the phone bound", bind::isFinishing);
        JSONObject held = JobRun.server(HttpUrls.getAttentionFansCountUrl(user.getUserInfo().getUserId())).getJSONObject("data");
        assertEquals(other, held.getString("phone"));
        assertEquals(other, user.getUserInfo().getPhone());

        page.findViewById(R.id.iv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        JobRun.await("the logout's message", () -> page.getString(R.string.logout_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.isLoggedIn());
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingWithoutLoginTellsTheHandler() {
        CountingHandler handler = new CountingHandler();
        LoginActivity.setLoginHandler(handler);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.view_close).performClick();

        assertEquals(0, handler.succ);
        assertEquals(1, handler.fail);
        assertTrue(activity.isFinishing());
    }
}
