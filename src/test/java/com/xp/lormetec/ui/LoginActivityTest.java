package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lormetec.apt.service.http.HttpRequester;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * Logging in with a phone number and SMS code: the user the server answers with is kept, the
 * handler that asked for the login hears of it, and the screen closes. Giving up tells the handler.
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

    /** The login server's answer for a known phone number. */
    private static void answerLogin(final String json) {
        HttpClient.httpService = (HttpRequester) Proxy.newProxyInstance(HttpRequester.class.getClassLoader(),
                new Class<?>[]{HttpRequester.class}, (proxy, method, args) ->
                        method.getName().equals("post") && String.valueOf(args[0]).endsWith("login") ? json : null);
    }

    @Test
    public void phoneLoginKeepsTheUserAndTellsTheHandler() throws Exception {
        answerLogin("{\"code\":0,\"data\":{\"sgId\":\"sg-1\",\"id\":\"42\",\"phone\":\"13800000000\",\"name\":\"Ann\"}}");
        CountingHandler handler = new CountingHandler();
        LoginActivity.setLoginHandler(handler);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.onLogin(32, "13800000000", "1234", "ticket");
        for (int i = 0; i < 100 && handler.succ == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, handler.succ);
        assertEquals(0, handler.fail);
        assertTrue(MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn());
        assertEquals("42", MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getUserId());
        assertEquals("13800000000", MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getPhone());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingWithoutLoginTellsTheHandler() {
        CountingHandler handler = new CountingHandler();
        LoginActivity.setLoginHandler(handler);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.onClose();

        assertEquals(0, handler.succ);
        assertEquals(1, handler.fail);
        assertTrue(activity.isFinishing());
    }
}
