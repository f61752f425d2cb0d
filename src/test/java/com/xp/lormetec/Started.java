package com.xp.lormetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** For the job tests: the screens the app starts, taken in turn and started as the system would. */
public final class Started {

    private Started() {
    }

    /** The intent of the next activity the app starts, which must be of the type. */
    public static Intent next(Class<?> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        JobRun.await(type.getSimpleName() + " started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** That activity, started. */
    public static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    /** The next activity of the type that the caller started (past what it started besides), started as the system would. */
    public static <T extends Activity> T forResult(Activity caller, Class<T> type) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        JobRun.await(type.getSimpleName() + " started", () -> (next[0] = shadowOf(caller).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent() != null && type.getName().equals(next[0].intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next[0].intent).setup().get();
    }

    /** Once the screen has closed, its result goes back to the caller that started it, as the system hands it on. */
    public static void back(Activity caller, Activity screen) throws InterruptedException {
        JobRun.await(screen.getClass().getSimpleName() + " closed", screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
