package com.xp.lormetec.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xp.lormetec.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.StandInServer;

/** A screen nothing opens, started by intent: the rank pages list what the server ranks, and tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class BiaoqingRankActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForTests();
    }

    @Test
    public void listsTheServersRanksAndSwitchesTabs() throws Exception {
        BiaoqingRankActivity activity = Robolectric.buildActivity(BiaoqingRankActivity.class).setup().get();
        ViewPager pager = null;
        for (int i = 0; i < 50 && (pager == null || count(pager.getChildAt(1)) < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            pager = (ViewPager) activity.findViewById(R.id.vp_fragment);
        }
        assertNotNull(pager);
        assertTrue(count(pager.getChildAt(0)) > 0);
        assertTrue(count(pager.getChildAt(1)) > 1);

        // the shown page's images are redrawn through the host's handler
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(View v) {
        if (v instanceof RecyclerView) {
            return ((RecyclerView) v).getAdapter().getItemCount();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int n = count(((ViewGroup) v).getChildAt(i));
                if (n >= 0) {
                    return n;
                }
            }
        }
        return -1;
    }
}
