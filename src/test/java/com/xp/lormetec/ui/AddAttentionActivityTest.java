package com.xp.lormetec.ui;

import com.lormetec.apt.service.http.HttpRequester;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Find people to follow: when the server recommends no one, the page says so and asks the user
 * to invite friends, instead of showing an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAttentionActivityTest {

    @Test
    public void noRecommendationsShowTheInvitePlaceholder() throws Exception {
        HttpRequester real = HttpClient.httpService;
        HttpClient.httpService = (HttpRequester) Proxy.newProxyInstance(HttpRequester.class.getClassLoader(),
                new Class<?>[] {HttpRequester.class}, (proxy, method, args) -> {
                    if (method.getName().equals("get") && String.valueOf(args[0]).contains("user/recommend")) {
                        return "{\"code\":0,\"data\":[]}";
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        try {
            AddAttentionActivity page = Robolectric.buildActivity(AddAttentionActivity.class).setup().get();
            String invite = page.getString(R.string.no_recommend_try_invite_friend);
            JobRun.await("the page says " + invite, () -> JobRun.text(page.getWindow().getDecorView(), invite) != null);
        } finally {
            HttpClient.httpService = real;
        }
    }
}
