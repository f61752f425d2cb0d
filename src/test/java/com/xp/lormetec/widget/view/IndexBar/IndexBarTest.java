package com.xp.lormetec.widget.view.IndexBar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The category filter's side bar: one entry per group title, and touching an entry scrolls the
 * list to that group's first item and shows the title as a hint until the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexBarTest {

    private static class Item extends IndexItem {
        Item(String title) {
            setTitle(title);
        }
    }

    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 5, y, 0);
    }

    @Test
    public void touchingAnEntryScrollsToItsGroupAndShowsTheHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> scrolledTo = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public void scrollToPositionWithOffset(int position, int offset) {
                scrolledTo.add(position);
            }
        };
        new RecyclerView(activity).setLayoutManager(layoutManager);
        List<Item> items = new ArrayList<>();
        for (String title : new String[]{"A", "A", "B", "C", "C", "C"}) {
            items.add(new Item(title));
        }
        TextView hint = new TextView(activity);
        hint.setVisibility(View.GONE);
        IndexBar bar = new IndexBar(activity).setLayoutManager(layoutManager).setHintEnabled(true)
                .setSourceData(items).setHintTextView(hint);
        bar.layout(0, 0, 40, 300);

        // Three entries, 100 px each: y = 150 is "B", whose group starts at item 2.
        bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150));
        assertEquals(2, (int) scrolledTo.get(0));
        assertEquals("B", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        bar.onTouchEvent(event(MotionEvent.ACTION_MOVE, 290));
        assertEquals(3, (int) scrolledTo.get(1));
        bar.onTouchEvent(event(MotionEvent.ACTION_UP, 290));
        assertEquals(View.GONE, hint.getVisibility());
    }
}
