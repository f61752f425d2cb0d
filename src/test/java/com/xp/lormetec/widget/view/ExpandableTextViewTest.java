package com.xp.lormetec.widget.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * No job test changes a theme's description once it was shown (the sound theme page sets a new
 * description on the expanded view): after expand() ends, a longer or shorter text sizes the view again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandableTextViewTest {

    @Test
    public void newTextAfterExpandSizesTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ExpandableTextView view = new ExpandableTextView(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        view.setText("sounds of good morning\nsounds of good night");
        shadowOf(Looper.getMainLooper()).idle();
        view.expand();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int twoLines = view.getHeight();
        view.setText("sounds of good morning\nsounds of good night\nsounds of cat nap");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("two lines " + twoLines + ", three lines " + view.getHeight(), view.getHeight() > twoLines);
        view.setText("sounds of cat");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("two lines " + twoLines + ", one line " + view.getHeight(), view.getHeight() < twoLines);
    }
}
