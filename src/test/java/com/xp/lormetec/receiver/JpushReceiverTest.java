package com.xp.lormetec.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.ui.BiaoqingWordMakeActivity;
import com.xp.lormetec.ui.DetialCommentActivity;
import com.xp.lormetec.ui.DetialPicActivity;
import com.xp.lormetec.ui.DoutuActivity;
import com.xp.lormetec.ui.FansActivity;
import com.xp.lormetec.ui.LoginActivity;
import com.xp.lormetec.ui.LunchActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.MsgCenterActivity;
import com.xp.lormetec.ui.SoundThemeDetailActivity;
import com.xp.lormetec.ui.SoundsExpListActivity;
import com.xp.lormetec.ui.SquarePersonalActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages: an opened notification opens the screen its flag names, through the
 * receiver and, when the app is not running, the launcher and the main screen's push handler.
 */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String json) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
        new JpushReceiver().onReceive(app, intent);
    }

    /**
     * With the app not running, a sound theme's push opens the theme with its works from the
     * server (one test: the app's config keeps the first Application, and with it its activities).
     */
    @Test
    public void pushOpensTheScreenItNames() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"flag\":\"9\",\"subjectId\":1,\"subjectName\":\"theme 1\"}");
        Started.open(LunchActivity.class);
        Started.open(MainActivity.class);
        SoundThemeDetailActivity theme = Started.open(SoundThemeDetailActivity.class);

        JSONObject held = JobRun.server(HttpUrls.getSoundsWorksUrl(0, 1, 1)).getJSONObject("data");
        TextView desc = theme.findViewById(R.id.tv_desc);
        JobRun.await("the theme's works", () -> held.getString("desc").equals(desc.getText().toString()));
        assertEquals(held.getString("title"), ((TextView) theme.findViewById(R.id.tv_theme)).getText().toString());

        // the app now running: each flag opens its own screen, an unknown one the main screen, a
        // push only received nothing (flags 10 to 13 are the logged-in user's)
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000002");
        shadowOf(app).clearNextStartedActivities();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"flag\":\"6\"}");
        Thread.sleep(500);
        assertNull(shadowOf(app).getNextStartedActivity());

        Object[][] flags = {
                {"{\"flag\":\"2\",\"imageListId\":11,\"imageListName\":\"Greetings best\"}", DetialPicActivity.class},
                {"{\"flag\":\"3\",\"secondClassifyId\":21,\"secondClassifyName\":\"Greetings new\"}", LunchActivity.class},
                {"{\"flag\":\"5\",\"templateId\":1,\"templateName\":\"template 1\"}", DoutuActivity.class},
                {"{\"flag\":\"6\"}", BiaoqingWordMakeActivity.class},
                {"{\"flag\":\"8\",\"classifyId\":1}", SoundsExpListActivity.class},
                {"{\"flag\":\"9\",\"subjectId\":1,\"subjectName\":\"theme 1\"}", SoundThemeDetailActivity.class},
                {"{\"flag\":\"10\"}", MsgCenterActivity.class},
                {"{\"flag\":\"11\"}", FansActivity.class},
                {"{\"flag\":\"12\",\"sid\":1}", DetialCommentActivity.class},
                {"{\"flag\":\"13\",\"uid\":\"u3\"}", SquarePersonalActivity.class},
                {"{\"flag\":\"99\"}", MainActivity.class}};
        for (Object[] flag : flags) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) flag[0]);
            Started.next((Class<?>) flag[1]);
        }
    }
}
