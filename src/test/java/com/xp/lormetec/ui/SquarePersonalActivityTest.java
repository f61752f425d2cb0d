package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.widget.view.NewPersonalInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A user's page, opened as a tap on a post's head opens it: the name and the counts of
 * works, packages and posts the server holds for the user; the follow button makes the one
 * logged in a fan, which the server keeps and the fans count shows; a finger on a post's like
 * counts one more like.
 */
@RunWith(RobolectricTestRunner.class)
public class SquarePersonalActivityTest {

    @Test
    public void aUsersPageShowsTheirCountsAndTakesAFollow() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000009");
        String me = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getUserId();
        // the app asks for a user's counts at most once a second, and the login just did
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        SquareUserInfo ann = new SquareUserInfo();
        ann.setUserId("u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquarePersonalActivity.class)
                .putExtra("square_personal_id", ann);
        SquarePersonalActivity page = Robolectric.buildActivity(SquarePersonalActivity.class, intent).setup().get();

        JSONObject counts = JobRun.server(HttpUrls.getAttentionFansCountUrl("u1")).getJSONObject("data");
        JobRun.awaitView(page, R.id.tv_name, view -> counts.getString("name").equals(((TextView) view).getText().toString()));
        List<String> sent = Arrays.asList("作品 " + counts.getString("workCount"),
                "表情包 " + counts.getString("homeMadeClassifyCount"), "帖子 " + counts.getString("count"));
        List<String> tabs = new ArrayList<>();
        JobRun.await("the tabs " + sent + ", shown " + tabs, () -> {
            tabs.clear();
            JobRun.texts(page.findViewById(R.id.tabLayout), v -> ((TextView) v).length() > 0, tabs);
            return tabs.equals(sent);
        });
        assertEquals(counts.getIntValue("workCount"),
                JobRun.server(HttpUrls.getPersonalSoundExpWorkUrl(-1, "u1", 1, 0, 50)).getJSONArray("data").size());

        page.findViewById(R.id.iv_pay_attention).performClick();
        JobRun.await("a fan of u1", () -> fans().contains(me));
        int fans = fans().size();
        JobRun.awaitView(page, R.id.tv_fans_des, view -> ((TextView) view).getText().toString().endsWith(" " + fans));

        // the posts tab; a finger on the latest post's like adds one to the likes on its row
        JobRun.tap(JobRun.text(page.findViewById(R.id.tabLayout), sent.get(2)));
        View like = JobRun.awaitView(page, R.id.rl_square_praise, view -> true);
        View list = like;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        RecyclerView posts = (RecyclerView) list;
        JobRun.await("the post's like on the screen, not cut off by its row", () -> {
            Rect shown = new Rect();
            if (like.getGlobalVisibleRect(shown) && shown.height() == like.getHeight()) {
                return true;
            }
            posts.scrollBy(0, posts.getHeight() / 4);
            return false;
        });
        TextView count = like.findViewById(R.id.tv_square_praise);
        String more = String.valueOf((count.isShown() ? Integer.parseInt(count.getText().toString()) : 0) + 1);
        JobRun.tap(like);
        JobRun.await("the post's likes " + more, () -> more.equals(count.getText().toString()));
    }

    @Test
    public void theOwnPageLetsGoOfItsFansWatchOnAnotherUserAndWhenClosed() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000008");
        SquareUserInfo me = new SquareUserInfo();
        me.setUserId(MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getUserId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquarePersonalActivity.class)
                .putExtra("square_personal_id", me);
        ActivityController<SquarePersonalActivity> page = Robolectric.buildActivity(SquarePersonalActivity.class, intent).setup();
        NewPersonalInfoView head = page.get().findViewById(R.id.head_view);
        Object watch = field(head, "fansListener");
        Map<?, ?> watched = (Map<?, ?>) field(UnreadCountManager.getInstance(), "mObservers");
        assertTrue(watched.containsValue(watch));
        head.setPersonal(false);
        assertFalse("held while showing another user", watched.containsValue(watch));
        head.setPersonal(true);
        page.pause().stop().destroy();
        assertFalse("held after the page closed", watched.containsValue(watch));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static List<String> fans() {
        List<String> ids = new ArrayList<>();
        try {
            JSONArray data = JobRun.server(HttpUrls.getPersonalFansUrl("u1", 0, 1)).getJSONArray("data");
            for (int i = 0; i < data.size(); i++) {
                ids.add(data.getJSONObject(i).getString("id"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }
}
