package com.xp.lormetec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The square feed, as MainActivity hosts it: the Square tab shows one tab per sort the
 * server stand-in sends, in its order, and the first sort's page shows a post the server holds
 * for that sort, with its picture; a tap on the post's praise is kept by the server and counted,
 * and the list's end shows the sort's oldest post; a post published later is on top once a tap on
 * Square refreshes the feed, and Follow in the people row below it then follows that person.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareHotFragmentTest {

    @Test
    public void squareTabShowsTheServersSortsAndTheirPosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobRun.logIn(main, "13800000009");
        JSONArray sorts = JobRun.server(HttpUrls.getHotSortUrl()).getJSONArray("data");
        String tag = sorts.getJSONObject(0).getString("id");
        Map<String, String> more = new HashMap<>();
        more.put("pics", "1");
        more.put("content", "one more");
        for (int n = posts(tag).size(); n < 12; n++) { // more entries (posts, one of people) than the ten a refresh shows
            HttpClient.post(HttpUrls.PUBLISH_SQUARE, more, (Map<String, String>) null);
        }
        main.findViewById(R.id.tv_square).performClick();

        List<String> names = new ArrayList<>();
        for (int i = 0; i < sorts.size(); i++) {
            names.add(sorts.getJSONObject(i).getString("name"));
        }
        List<String> tabs = new ArrayList<>();
        JobRun.await("the sort tabs " + names, () -> {
            tabs.clear();
            View strip = main.findViewById(R.id.stl_square_sort);
            JobRun.texts(strip, v -> ((TextView) v).length() > 0, tabs);
            return tabs.equals(names);
        });

        List<String> contents = new ArrayList<>();
        for (Object entry : posts(tag)) {
            contents.add(post(entry).getString("content"));
        }
        View content = JobRun.awaitView(main, R.id.tv_square_content, view -> !((TextView) view).getText().toString().isEmpty());
        String shown = ((TextView) content).getText().toString();
        JSONObject before = posts(tag).stream().map(SquareHotFragmentTest::post)
                .filter(p -> p.getString("content") != null && shown.contains(p.getString("content"))).findFirst()
                .orElseThrow(() -> new AssertionError("shown \"" + shown + "\", the server holds " + contents));
        View row = content;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue("the post's picture area is empty", row.findViewById(R.id.fl_image_content).getHeight() > 0);

        row.findViewById(R.id.rl_square_praise).performClick();
        JSONObject[] after = new JSONObject[1];
        JobRun.await("the praise kept", () -> {
            after[0] = posts(tag).stream().map(SquareHotFragmentTest::post)
                    .filter(p -> p.getLongValue("id") == before.getLongValue("id")).findFirst().get();
            return after[0].getIntValue("isDigg") == 1;
        });
        assertEquals(before.getIntValue("diggCount") + 1, after[0].getIntValue("diggCount"));
        TextView count = row.findViewById(R.id.tv_square_praise);
        JobRun.await("the row shows the count " + after[0].getString("diggCount"),
                () -> after[0].getString("diggCount").equals(count.getText().toString()));

        // the list's end loads the rest of the refresh, which the feed kept: down to the tag's oldest post
        String oldest = post(posts(tag).get(posts(tag).size() - 1)).getString("content");
        RecyclerView list = (RecyclerView) row.getParent();
        List<String> seen = new ArrayList<>();
        JobRun.await("the oldest post, " + oldest, () -> {
            list.scrollBy(0, list.getHeight());
            seen.clear();
            JobRun.texts(list, v -> v.getId() == R.id.tv_square_content && v.getGlobalVisibleRect(new Rect()), seen); // on the screen, not cut off by its row
            return seen.stream().anyMatch(text -> text.contains(oldest));
        });

        // a post published now is on top once a tap on Square refreshes the feed
        more.put("content", "fresh note");
        HttpClient.post(HttpUrls.PUBLISH_SQUARE, more, (Map<String, String>) null);
        main.findViewById(R.id.tv_square).performClick();
        JobRun.await("the new post on top", () -> {
            RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
            seen.clear();
            JobRun.texts(top == null ? null : top.itemView, v -> v.getId() == R.id.tv_square_content, seen);
            return seen.stream().anyMatch(text -> text.contains("fresh note"));
        });

        // Follow in the people row, which the refresh moved down a place: that person is followed
        TextView[] follow = new TextView[1];
        JobRun.await("Follow in the people row on the screen", () -> {
            View people = JobRun.first(list, v -> v.getId() == R.id.rv_recommend_user);
            follow[0] = (TextView) JobRun.first(people, v -> v.getId() == R.id.tv_attention && v.getGlobalVisibleRect(new Rect()));
            if (follow[0] == null) {
                list.scrollBy(0, list.getHeight() / 4);
            }
            return follow[0] != null;
        });
        String person = ((TextView) ((View) follow[0].getParent()).findViewById(R.id.tv_user_name)).getText().toString();
        JobRun.tap(follow[0]);
        JobRun.await("the toast " + main.getString(R.string.pay_attention_succ),
                () -> main.getString(R.string.pay_attention_succ).equals(ShadowToast.getTextOfLatestToast()));
        JSONArray followed = JobRun.server(HttpUrls.getPersonalFansUrl("", 0, 2)).getJSONArray("data");
        assertTrue(person + " followed: " + followed, followed.stream().anyMatch(u -> person.equals(((JSONObject) u).getString("name"))));
    }

    private static JSONArray posts(String tag) {
        try {
            return JobRun.server(HttpUrls.getSquareListUrl(0, 0, "next", tag, 0, 50)).getJSONArray("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An entry holds its post under linkedData (a recommend-user entry holds none). */
    private static JSONObject post(Object entry) {
        JSONObject post = ((JSONObject) entry).getJSONObject("linkedData");
        return post != null && post.containsKey("content") ? post : new JSONObject();
    }
}
