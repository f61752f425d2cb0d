package com.xp.lormetec.ui.request;

import static org.junit.Assert.assertEquals;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/** A follow request: code 0 reaches onHandlerSucc, any other code reaches onHandlerFail with that code. */
@RunWith(RobolectricTestRunner.class)
public class PayAttentionRequestTest {

    private static Object[] follow(String userId) {
        final Object[][] outcome = new Object[1][];
        PayAttentionRequest request = (PayAttentionRequest) RequestClientFactory.createRequestClient(2);
        request.setUserId(userId);
        request.setRequestHandler(new RequestHandler() {
            @Override
            public void onHandlerSucc(Object... result) {
                outcome[0] = new Object[]{"succ", request.getCode()};
            }

            @Override
            public void onHandlerFail(Object... error) {
                outcome[0] = new Object[]{"fail", error.length > 0 ? error[0] : null};
            }
        });
        request.getJsonData(true);
        return outcome[0];
    }

    @Test
    public void codesReachTheHandler() {
        assertEquals(1, follow("u2")[1]); // not logged in
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", "13700000001");
        HttpClient.post(HttpUrls.getVerificationCodeUrl(), params, (Map<String, String>) null);
        params.put("code", StandInServer.issuedCode("13700000001"));
        HttpClient.post(HttpUrls.LOGIN, params, (Map<String, String>) null);

        Object[] ok = follow("u2");
        assertEquals("succ", ok[0]);
        assertEquals(0, ok[1]);
        Object[] refused = follow("nobody");
        assertEquals("fail", refused[0]);
        assertEquals(2, refused[1]);
    }
}
