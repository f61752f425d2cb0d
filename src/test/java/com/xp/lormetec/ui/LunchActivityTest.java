package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.callback.IExpressionSelectedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: the launcher hands on to MainActivity, whose home tab lists a page of
 * the recommended works the server stand-in sends, in the server's order.
 */
@RunWith(RobolectricTestRunner.class)
public class LunchActivityTest {

    @Test
    public void launcherOpensMainActivityAndHomeTabListsWhatTheServerSent() throws Exception {
        ActivityController<LunchActivity> lunch = Robolectric.buildActivity(LunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = shadowOf(lunch.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lunch.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<Long> shown = new ArrayList<>();
        JobRun.await("the home list filled", () -> {
            shown.clear();
            IExpressionSelectedView home = find(main.getSupportFragmentManager());
            if (home != null) {
                for (Object item : home.getAdapter().getDataList()) {
                    if (item instanceof PicInfo) {
                        shown.add(((PicInfo) item).getId());
                    }
                }
            }
            return !shown.isEmpty();
        });

        // The app starts at a random page of the recommended works: the list is one of the pages sent.
        List<List<Long>> pages = JobRun.recommendPages();
        assertTrue("shown " + shown + ", sent " + pages, pages.contains(shown));
    }

    private static IExpressionSelectedView find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof IExpressionSelectedView) {
                return (IExpressionSelectedView) fragment;
            }
            IExpressionSelectedView inner = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
