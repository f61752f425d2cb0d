package com.xp.lormetec.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The message centre, opened as push flag 10 opens it: its three pages list the comments,
 * the likes and the notices the server holds for the user, each row with the other person's name
 * and the message's date.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    @Test
    public void theMessageCentreListsCommentsLikesAndNoticesWithPeopleAndDates() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001");
        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();

        String[] urls = {HttpUrls.getCommentUrl(0), HttpUrls.getPraiseUrl(0), HttpUrls.getMsgPraiseUrl(0)};
        int[][] ids = {{R.id.tv_square_user_name, R.id.tv_square_user_time}, {R.id.tv_content, R.id.tv_time},
                {R.id.tv_content, R.id.tv_time}};
        for (int page = 0; page < urls.length; page++) {
            ((ViewPager) centre.findViewById(R.id.vp_msg_center)).setCurrentItem(page);
            JSONArray data = JobRun.server(urls[page]).getJSONArray("data");
            List<String> sent = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                sent.add(data.getJSONObject(i).getJSONObject("body").getString("name"));
                sent.add(AppUtils.convertTime(data.getJSONObject(i).getLongValue("time")));
            }
            assertTrue(urls[page], sent.size() > 0);
            int at = page;
            Map<Integer, List<String>> read = new TreeMap<>(); // name and date by row, as the user reads down the list
            JobRun.await("page " + page + ": " + sent, () -> {
                Fragment fragment = centre.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.vp_msg_center + ":" + at);
                RecyclerView list = fragment == null ? null : (RecyclerView) JobRun.first(fragment.getView(), v -> v instanceof RecyclerView);
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(ids[at][0]);
                    TextView date = list.getChildAt(i).findViewById(ids[at][1]);
                    if (name != null) {
                        read.put(list.getChildAdapterPosition(list.getChildAt(i)), Arrays.asList(name.getText().toString(), date.getText().toString()));
                    }
                }
                if (list != null) { // a row can be taller than the screen
                    list.scrollBy(0, list.getHeight() / 2);
                }
                List<String> shown = new ArrayList<>();
                read.values().forEach(shown::addAll);
                boolean same = shown.size() == sent.size();
                for (int i = 0; same && i < sent.size(); i += 2) {
                    same = shown.get(i).contains(sent.get(i)) && shown.get(i + 1).equals(sent.get(i + 1));
                }
                return same;
            });
        }
    }

    @Test
    public void aPullDownAfterAnOfflineStartShowsTheCommentsWithoutTheOfflineNotice() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        String offline = centre.getString(R.string.no_network_connected);
        View[] page = new View[1];
        JobRun.await("the offline notice", () -> {
            Fragment fragment = centre.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_msg_center + ":0");
            page[0] = fragment == null ? null : fragment.getView();
            return JobRun.text(page[0], offline) != null;
        });

        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        ((PtrClassicFrameLayout) JobRun.first(page[0], v -> v instanceof PtrClassicFrameLayout)).a(true); // the user pulls the list down
        String name = JobRun.server(HttpUrls.getCommentUrl(0)).getJSONArray("data").getJSONObject(0)
                .getJSONObject("body").getString("name");
        RecyclerView list = (RecyclerView) JobRun.first(page[0], v -> v instanceof RecyclerView);
        JobRun.await("the comments", () -> {
            List<String> texts = new ArrayList<>();
            JobRun.texts(list, View::isShown, texts);
            return texts.stream().anyMatch(text -> text.contains(name));
        });
        JobRun.await("the list's end", () -> { // the user scrolls down to it
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getChildCount() > 0 && !list.canScrollVertically(1)
                    && list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)) == list.getAdapter().getItemCount() - 1;
        });
        assertNull("the offline notice at the end of the comments", JobRun.text(list, offline));
    }

    @Test
    public void aReplyBoxOpenWhenTheScreenTurnsLeavesNoDeadBox() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001");
        ActivityController<MsgCenterActivity> centre = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        JobRun.awaitView(centre.get(), R.id.tv_reply, View::isShown).performClick();
        JobRun.await("the reply box", () -> centre.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);

        centre.recreate(); // the box, rebuilt without the row it answers, could send nothing
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(centre.get().getSupportFragmentManager().findFragmentByTag("dialog"));
        JobRun.awaitView(centre.get(), R.id.tv_reply, View::isShown).performClick();
        JobRun.await("a new reply box", () -> centre.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
    }
}
