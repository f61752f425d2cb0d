package com.xp.lormetec.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.PicCategoryClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * No job reaches the hot strip (its screen is out of the build). The strip listens to the app-wide
 * category client; taken off the window it is no longer called with the client's new categories,
 * and put back it shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class BiaoqingHeaderViewTest {

    @Test
    public void theStripIsNotCalledWhileOffTheWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        BiaoqingHeaderView strip = new BiaoqingHeaderView(activity);
        content.addView(strip);
        content.removeView(strip);
        PicCategoryClient client = (PicCategoryClient) DataClientManager.getInstance().getClient(3);
        client.request(true);
        int sent = client.getList(1).size();
        assertTrue("the server's categories", sent > 0);
        assertEquals("called off the window", 0, strip.adapter.getItemCount());
        content.addView(strip);
        assertEquals(sent, strip.adapter.getItemCount());
    }
}
