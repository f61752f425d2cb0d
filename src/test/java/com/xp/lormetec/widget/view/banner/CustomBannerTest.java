package com.xp.lormetec.widget.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A banner of several items starts on the first real page (after the copy of the last one), and a
 * tap on a page reports that page's item and its position in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomBannerTest {

    @Test
    public void startsOnFirstItemAndReportsTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomBanner<String> banner = new CustomBanner<>(activity);
        activity.setContentView(banner);
        final List<String> clicked = new ArrayList<>();
        banner.setPages(new CustomBanner.BannerViewFactory<String>() {
            @Override
            public View createView(Context context, int position) {
                return new TextView(context);
            }

            @Override
            public void updateView(Context context, View view, int position, String item) {
                ((TextView) view).setText(item);
            }

            @Override
            public void handleView(View view, int position) {
            }
        }, Arrays.asList("a", "b", "c")).setOnItemClickListener(new CustomBanner.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String item) {
                clicked.add(position + item);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        View current = banner.getCurrentItemView();
        assertNotNull(current);
        assertEquals("a", ((TextView) current).getText().toString());
        current.performClick();
        assertEquals(Arrays.asList("0a"), clicked);
    }
}
