package com.xp.lormetec.widget.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.xp.lormetec.ui.NewSettingActivity;
import com.xp.lormetec.ui.request.NewSquareDataRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * No job reaches the personal data list's header (its screen is out of the build). The header
 * adds its follow listener to the app-wide request; taken off the window it must leave the
 * request's follow list, and put back it must be there once.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoHeadViewTest {

    @Test
    public void theHeaderLeavesTheFollowListWhenOffTheWindow() throws Exception {
        NewSettingActivity activity = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        PersonalInfoHeadView head = PersonalInfoHeadView.create(activity);
        Object listener = field(head, "followListener");
        content.addView(head);
        assertEquals(1, held(listener));
        content.removeView(head);
        assertEquals("held off the window", 0, held(listener));
        content.addView(head);
        assertEquals(1, held(listener));
    }

    private static int held(Object listener) throws Exception {
        int n = 0;
        for (Object ref : (List<?>) field(NewSquareDataRequest.get(), "mNewFollowListenerList")) {
            n += ((WeakReference<?>) ref).get() == listener ? 1 : 0;
        }
        return n;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
