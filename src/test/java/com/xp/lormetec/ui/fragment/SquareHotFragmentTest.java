package com.xp.lormetec.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The square feed (job 07), as MainActivity hosts it: the Square tab shows one tab per sort the
 * server stand-in sends, in its order, and the first sort's page shows the posts the server holds
 * for that sort.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareHotFragmentTest {

    @Test
    public void squareTabShowsTheServersSortsAndTheirPosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_square).performClick();

        JSONArray sorts = JobRun.server(HttpUrls.getHotSortUrl()).getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < sorts.size(); i++) {
            names.add(sorts.getJSONObject(i).getString("name"));
        }
        List<String> tabs = new ArrayList<>();
        JobRun.await("the sort tabs " + names, () -> {
            tabs.clear();
            View strip = main.findViewById(R.id.stl_square_sort);
            texts(strip, tabs);
            return tabs.equals(names);
        });

        String tag = sorts.getJSONObject(0).getString("id");
        JSONArray posts = JobRun.server(HttpUrls.getSquareListUrl(0, 0, "next", tag, 0, 50)).getJSONArray("data");
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < posts.size(); i++) {
            // an entry holds its post itself or under linkedData
            JSONObject entry = posts.getJSONObject(i);
            JSONObject post = entry.containsKey("linkedData") ? entry.getJSONObject("linkedData") : entry;
            if (post.getString("content") != null) {
                contents.add(post.getString("content"));
            }
        }
        String shown = ((TextView) JobRun.awaitView(main, R.id.tv_square_content, view -> true)).getText().toString();
        assertTrue("shown \"" + shown + "\", the server holds " + contents,
                contents.stream().anyMatch(content -> !content.isEmpty() && shown.contains(content)));
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
