package com.xp.lormetec.nui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.ShenpeituResultActivity;
import com.xp.lormetec.ui.fragment.ShenpeituPicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Matching pictures to a word: a typed word, once the server stand-in finds it not
 * sensitive, opens the result, which lists the pictures the server matches to the word below
 * its title; a sensitive word opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShenpeituActivityTest {

    @Test
    public void aWordListsThePicturesTheServerMatches() throws Exception {
        ShenpeituActivity words = Robolectric.buildActivity(ShenpeituActivity.class).setup().get();
        // a word the server finds sensitive opens nothing
        ((EditText) words.findViewById(R.id.et_input)).setText("badword");
        words.findViewById(R.id.tv_done).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNull(shadowOf(words).getNextStartedActivity());

        ((EditText) words.findViewById(R.id.et_input)).setText("cat");
        words.findViewById(R.id.tv_done).performClick();
        Intent[] opened = new Intent[1];
        JobRun.await("the result opened", () -> (opened[0] = shadowOf(words).getNextStartedActivity()) != null);
        assertEquals(ShenpeituResultActivity.class.getName(), opened[0].getComponent().getClassName());

        ShenpeituResultActivity result = Robolectric.buildActivity(ShenpeituResultActivity.class, opened[0]).setup().get();
        JSONArray sent = JobRun.server(HttpUrls.getShenpeituPicUrl("cat")).getJSONArray("data");
        List<Long> matched = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) {
            matched.add(sent.getJSONObject(i).getLongValue("id"));
        }
        ShenpeituPicFragment pictures = null;
        for (Fragment fragment : result.getSupportFragmentManager().getFragments()) {
            pictures = fragment instanceof ShenpeituPicFragment ? (ShenpeituPicFragment) fragment : pictures;
        }
        assertNotNull(pictures);
        ShenpeituPicFragment shown = pictures;
        assertFalse(matched.isEmpty());
        JobRun.awaitRows("the pictures matched", () -> (RecyclerView) JobRun.first(shown.getView(), v -> v instanceof RecyclerView),
                (row, at) -> Collections.singletonList(((PicInfo) shown.getAdapter().getDataList().get(at)).getId()), matched);
        // the pictures lie below the page's title, not over it
        int[] title = new int[2];
        int[] row = new int[2];
        View titleView = result.findViewById(R.id.tv_page_title);
        titleView.getLocationInWindow(title);
        ((RecyclerView) JobRun.first(shown.getView(), v -> v instanceof RecyclerView)).getChildAt(0).getLocationInWindow(row);
        assertTrue("the first row at " + row[1] + ", the title's bottom at " + (title[1] + titleView.getHeight()),
                row[1] >= title[1] + titleView.getHeight());
    }

    @Test
    public void wordsPastTheLimitAreCutAsTyped() {
        ShenpeituActivity words = Robolectric.buildActivity(ShenpeituActivity.class).setup().get();
        EditText input = words.findViewById(R.id.et_input);
        input.append("abcdefghijabcdefghijabcdefghij"); // 30 letters, then spaces, as a keyboard types
        input.append("   ");
        assertEquals("abcdefghijabcdefghijabcdefghij", input.getText().toString());
        assertEquals("30/30", ((android.widget.TextView) words.findViewById(R.id.tv_num)).getText().toString());
    }
}
