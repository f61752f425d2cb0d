package com.xp.lormetec.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xp.lormetec.ui.LunchActivity;
import com.xp.lormetec.ui.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    private static Intent push(String action, String json) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
        return intent;
    }

    /** The parsing runs on a worker thread: wait for the screen it starts. */
    private static Intent startedWithin(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return started;
    }

    /** An opened push with the second-category flag opens the launcher carrying flag, id and name. */
    @Test
    public void categoryPushOpensTheLauncherWithItsTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new JpushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"flag\":\"3\",\"secondClassifyId\":7,\"secondClassifyName\":\"cats\"}"));
        Intent started = startedWithin(app, 3000);
        assertEquals(LunchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(JpushReceiver.BIAOQING_SECOND_CLASS, started.getIntExtra(JpushReceiver.FLAG, 0));
        assertEquals(7, started.getIntExtra(JpushReceiver.ID, 0));
        assertEquals("cats", started.getStringExtra(JpushReceiver.NAME));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    /** An unknown flag opens the main screen; a push that is only received opens nothing. */
    @Test
    public void unknownFlagOpensMainAndReceivedPushOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new JpushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"flag\":\"99\"}"));
        assertNull(startedWithin(app, 500));
        new JpushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"flag\":\"99\"}"));
        assertEquals(MainActivity.class.getName(), startedWithin(app, 3000).getComponent().getClassName());
    }
}
