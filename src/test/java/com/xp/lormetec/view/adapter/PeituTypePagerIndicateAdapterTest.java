package com.xp.lormetec.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * No screen hosts the indicator row's adapter, so no job test shows its dots: in a row, each dot
 * takes the size the adapter was made with, twice as wide as high.
 */
@RunWith(RobolectricTestRunner.class)
public class PeituTypePagerIndicateAdapterTest {

    @Test
    public void eachDotHasTheIndicatorSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PeituTypePagerIndicateAdapter adapter = new PeituTypePagerIndicateAdapter(12);
        adapter.context = activity;
        adapter.setData(Arrays.<Object>asList("a", "b", "c"));
        RecyclerView row = new RecyclerView(activity);
        row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(adapter);
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 100);
        assertEquals(3, row.getChildCount());
        for (int i = 0; i < row.getChildCount(); i++) {
            View dot = row.getChildAt(i);
            assertEquals("dot " + i + " " + dot.getWidth() + "x" + dot.getHeight(), "24x12", dot.getWidth() + "x" + dot.getHeight());
        }
    }
}
