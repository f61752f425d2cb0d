package com.xp.lormetec.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A screen nothing opens, started by intent: each tab, tapped, shows the names the server ranks
 * (the hot packages, best three on top; the newest categories under their first-level ones).
 */
@RunWith(RobolectricTestRunner.class)
public class BiaoqingRankActivityTest {

    @Test
    public void eachTabShowsTheServersRank() throws Exception {
        BiaoqingRankActivity activity = Robolectric.buildActivity(BiaoqingRankActivity.class).setup().get();
        List<String> hot = new ArrayList<>();
        for (Object item : JobRun.server(HttpUrls.RANK_CLASSIFY_URL).getJSONArray("data")) {
            hot.add(((JSONObject) item).getString("title"));
        }
        hot.add(0, hot.remove(2)); // the top card names the third, the first and the second, left to right
        List<String> newest = new ArrayList<>();
        for (Object first : JobRun.server(HttpUrls.FIRST_CLASS_URL).getJSONArray("data")) {
            JSONArray items = ((JSONObject) first).getJSONArray("items");
            if (!items.isEmpty()) { // the category's title over a row of up to three of its items
                newest.add(((JSONObject) first).getString("name"));
            }
            for (int i = 0; i < Math.min(3, items.size()); i++) {
                newest.add(items.getJSONObject(i).getString("name"));
            }
        }
        List<List<String>> ranks = Arrays.asList(hot, newest);
        String[] tabs = {"最火排行", "最新上线"};

        ViewPager pager = activity.findViewById(R.id.vp_fragment);
        for (int page = 0; page < 2; page++) {
            int at = page;
            View tab = JobRun.first(activity.findViewById(R.id.stl_type),
                    v -> v instanceof TextView && tabs[at].equals(((TextView) v).getText().toString()));
            ((View) tab.getParent()).performClick();
            List<String> shown = new ArrayList<>();
            JobRun.await(tabs[page] + " shows " + ranks.get(page), () -> {
                shown.clear();
                JobRun.texts(JobRun.first(pager.getChildAt(at), v -> v instanceof RecyclerView),
                        v -> v.isShown() && v.getId() != R.id.tv_rank && ((TextView) v).length() > 0, shown); // names, not the rank numbers beside them
                return pager.getCurrentItem() == at && shown.size() > 3
                        && shown.equals(ranks.get(at).subList(0, Math.min(shown.size(), ranks.get(at).size())));
            });
        }
    }
}
