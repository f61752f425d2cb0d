package com.xp.lormetec.widget.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The video crop's range bar: the listener hears the range when a thumb is pressed and released,
 * and the two thumbs never select less than the minimum cut time.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    private static MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }

    @Test
    public void draggedThumbStopsAtTheMinimumCutTime() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication(), 0L, 10000L);
        bar.setMin_cut_time(500L);
        bar.layout(0, 0, 1000, 100);
        final List<long[]> calls = new ArrayList<>();
        bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar b, long minValue, long maxValue, int action,
                                                    boolean isMin, RangeSeekBar.Thumb pressedThumb) {
                calls.add(new long[]{minValue, maxValue, action, isMin ? 1 : 0});
            }
        });
        float minThumbX = bar.getPaddingLeft() + 5;
        assertTrue(bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, minThumbX)));
        bar.onTouchEvent(event(MotionEvent.ACTION_MOVE, 995));
        bar.onTouchEvent(event(MotionEvent.ACTION_UP, 995));

        assertEquals(9500L, bar.getSelectedMinValue());
        assertEquals(10000L, bar.getSelectedMaxValue());
        // Down and up are reported (moves only when asked), both for the min thumb.
        assertEquals(2, calls.size());
        assertEquals(MotionEvent.ACTION_DOWN, calls.get(0)[2]);
        assertEquals(MotionEvent.ACTION_UP, calls.get(1)[2]);
        assertEquals(9500L, calls.get(1)[0]);
        assertEquals(1, calls.get(1)[3]);
    }
}
