package com.xp.lormetec.ui;

import com.lormetec.apt.service.http.HttpRequester;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The feed of followed users' posts: when the server gives no answer to the feed while the phone
 * is online and the feed shows nothing yet, the pull ends and the page says the server is not ready.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {

    @Test
    public void aFailedFirstRefreshEndsAndSaysSo() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000031");
        HttpRequester real = JobRun.noAnswer(u -> u.contains("square/list?follow=1"));
        try {
            MyAttentionActivity feed = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
            String notReady = feed.getString(R.string.server_not_ready);
            JobRun.await("the page says " + notReady,
                    () -> JobRun.text(feed.getWindow().getDecorView(), notReady) != null);
        } finally {
            HttpClient.httpService = real;
        }
    }
}
