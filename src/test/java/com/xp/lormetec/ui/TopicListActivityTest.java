package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics (job 10): the topic list shows the topics the server holds, with their post counts, and
 * a tap opens that topic (whose screen shows its posts in the test of publishing to the square).
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    @Test
    public void aTapOpensTheTopic() throws Exception {
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        JSONArray topics = JobRun.server(HttpUrls.getTopicListUrl(0)).getJSONArray("data");
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++) {
            sent.add(topics.getJSONObject(i).getString("name") + " " + topics.getJSONObject(i).getString("statusCount"));
        }
        List<String> shown = new ArrayList<>();
        JobRun.await("the topics " + sent + ", shown " + shown, () -> {
            shown.clear();
            List<String> counts = new ArrayList<>();
            JobRun.texts(list.getWindow().getDecorView(), v -> v.getId() == R.id.tv_topic && v.isShown(), shown);
            JobRun.texts(list.getWindow().getDecorView(), v -> v.getId() == R.id.tv_join_count && v.isShown(), counts);
            for (int i = 0; i < shown.size() && i < counts.size(); i++) {
                shown.set(i, shown.get(i) + " " + counts.get(i));
            }
            return shown.equals(sent);
        });

        View first = JobRun.awaitView(list, R.id.tv_topic, view -> true);
        while (!(first.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            first = (View) first.getParent();
        }
        first.performClick();
        assertEquals(topics.getJSONObject(0).getLongValue("id"),
                Started.next(DetailTopicActivity.class).getLongExtra(DetailTopicActivity.TOPIC_INFO_ID, -1));
    }
}
