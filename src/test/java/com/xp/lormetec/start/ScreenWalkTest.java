package com.xp.lormetec.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The walk from the start by touch on a phone of 360 by 740 dp: the home's tiles, the tabs, the sign-in,
 * a list's item, the picture's share dialog and the dialog over the screens. On every screen each control that the
 * app listens on must be more than 0 px, on the screen, and take a finger on its middle (not covered
 * by another view).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    private static final String[] WALK = {
        "text:Smart caption", "back", "text:Sticker say", "back", "text:Face swap", "back", "text:Edit picture", "back",
        "text:Change word", "back", "text:Ranking list", "back", "text:Make GIF", "back", "text:Sign board", "back",
        "text:Exps", "text:Square", "text:Mine", "click:view_nologin",
        "type:tv_phone=13800000000", "click:tv_get_code", "code:tv_vf_code=13800000000", "click:tv_confirm",
        "text:Pictures", "item:fl_recommend:2", "click:detail_pic_icon_share",
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForTests();
    }

    @Test
    public void everyControlOnTheWayTakesAFinger() throws Exception {
        StartApp app = new StartApp();
        app.launch();
        List<String> faults = new ArrayList<>();
        check(app, "start", faults);
        for (String step : WALK) {
            app.step(step);
            check(app, step, faults);
        }
        assertEquals("DetailPicActivity", app.top().getClass().getSimpleName());
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** The faults of the screen that still stand a second later: a banner caught mid-slide is no fault of its layout. */
    private static void check(StartApp app, String step, List<String> faults) {
        List<String> seen = faultsOf(app, step);
        if (!seen.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            seen.retainAll(faultsOf(app, step));
        }
        faults.addAll(seen);
    }

    private static List<String> faultsOf(StartApp app, String step) {
        List<String> found = new ArrayList<>();
        for (View root : app.roots()) {
            check(root, step + " -> " + app.top().getClass().getSimpleName(), found);
        }
        return found;
    }

    private static void check(View v, String where, List<String> faults) {
        if (!v.isShown()) {
            return;
        }
        String fault = StartApp.unreached(v);
        if (fault != null) {
            String id = "";
            try {
                id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                // an id made in code has no name
            }
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            faults.add(where + ": " + v.getClass().getSimpleName() + id + text + " " + fault);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(((ViewGroup) v).getChildAt(i), where, faults);
            }
        }
    }
}
