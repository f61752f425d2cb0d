package com.xp.lormetec.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.TopicListClient;
import com.xp.lormetec.ui.fragment.TopicListFragment;
import com.xp.lormetec.view.adapter.TopicListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics: the topic list shows the topics the server holds, with their post counts, and
 * a tap opens that topic, whose screen shows its name and the posts the server holds under it.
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

        JSONObject tapped = topics.getJSONObject(1);
        List<String> posts = new ArrayList<>();
        DetailTopicActivity topic = openTopic(list, tapped, posts);
        RecyclerView rows = (RecyclerView) JobRun.first(topic.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        String last = posts.get(posts.size() - 1);
        rows.scrollToPosition(0);
        JobRun.await("the post \"" + last + "\" on the screen, not cut off by its row", () -> {
            rows.scrollBy(0, rows.getHeight() / 2);
            return JobRun.first(rows, v -> v.getId() == R.id.tv_square_content && last.equals(((TextView) v).getText().toString())
                    && v.getGlobalVisibleRect(new Rect())) != null;
        });
    }

    /**
     * Back from a post published while offline, the topic's list does not refresh; back from the next
     * one, online, it refreshes again: the topic with its posts, the topic row not repeated under them.
     */
    @Test
    public void aRefreshCancelledOfflineLetsTheNextOneRun() throws Exception {
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        JSONObject tapped = JobRun.server(HttpUrls.getTopicListUrl(0)).getJSONArray("data").getJSONObject(1);
        List<String> posts = new ArrayList<>();
        DetailTopicActivity topic = openTopic(list, tapped, posts);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        topic.onActivityResult(1282, 1, null); // back from a post published to the topic
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

        topic.onActivityResult(1282, 1, null);
        JobRun.awaitRows("the topic with its posts, refreshed", () -> (RecyclerView) JobRun.first(topic.getWindow().getDecorView(),
                v -> v instanceof RecyclerView), TopicListActivityTest::postTexts, posts);
    }

    /**
     * A refresh that answers a topic none of whose posts has a picture ("pics" empty) shows that
     * topic's row without a cover, not the cover the row showed before.
     */
    @Test
    public void aTopicWithoutPicturesShowsNoCover() throws Exception {
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        String first = JobRun.server(HttpUrls.getTopicListUrl(0)).getJSONArray("data").getJSONObject(0).getString("name");
        JobRun.await("the cover of " + first + " shown", () -> {
            View row = JobRun.text(list.getWindow().getDecorView(), first);
            return row != null && coverOf(row).isShown();
        });

        JSONObject bare = new JSONObject();
        bare.put("id", 99);
        bare.put("name", "topic 99");
        bare.put("statusCount", 0);
        bare.put("pics", new JSONArray());
        JSONArray sent = new JSONArray();
        sent.add(bare);
        TopicListAdapter adapter = (TopicListAdapter) ((TopicListFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment)).getAdapter();
        adapter.clear(); // as TopicListPresenter does with a refresh's answer
        adapter.appendList((List) TopicListClient.parseTopics(sent));
        View bareRow = JobRun.awaitView(list, R.id.tv_topic, view -> "topic 99".equals(((TextView) view).getText().toString()));
        if (coverOf(bareRow).isShown()) {
            throw new AssertionError("a cover shown beside topic 99, which has no pictures");
        }
    }

    /** The cover in the row of the view. */
    private static View coverOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.iv_first);
    }

    /** Taps the row of the topic tapped and waits for the topic with its posts, which it adds to posts. */
    private static DetailTopicActivity openTopic(TopicListActivity list, JSONObject tapped, List<String> posts) throws Exception {
        View row = JobRun.awaitView(list, R.id.tv_topic, view -> tapped.getString("name").equals(((TextView) view).getText().toString()));
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        DetailTopicActivity topic = Started.open(DetailTopicActivity.class);
        posts.add(tapped.getString("name"));
        JSONArray sentPosts = JobRun.server(HttpUrls.getResourceDetailUrl(tapped.getLongValue("id"), 0)).getJSONArray("data");
        for (int i = 0; i < sentPosts.size(); i++) {
            posts.add(sentPosts.getJSONObject(i).getJSONObject("linkedData").getString("content"));
        }
        JobRun.awaitRows("the tapped topic with its posts", () -> (RecyclerView) JobRun.first(topic.getWindow().getDecorView(),
                v -> v instanceof RecyclerView), TopicListActivityTest::postTexts, posts);
        return topic;
    }

    private static List<String> postTexts(View row, int at) {
        List<String> texts = new ArrayList<>();
        JobRun.texts(row, v -> (v.getId() == R.id.tv_topic_title || v.getId() == R.id.tv_square_content) && v.isShown(), texts);
        return texts;
    }
}
