package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * People: the user's fans page, opened as the personal page opens it, lists the fans the
 * server holds, each name on one line; following a fan from the list is kept by the server among
 * the people the user follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class FansActivityTest {

    @Test
    public void theFansPageListsTheFansAndFollowsOne() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
                .putExtra("square_personal_id", MakePicConfig.getConfig().getLoginUserInfo().getUserInfo())
                .putExtra("data_type", 1);
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, intent).setup().get();

        List<String> sent = names(1);
        List<String> shown = new ArrayList<>();
        JobRun.await("the fans " + sent + ", shown " + shown, () -> {
            shown.clear();
            JobRun.texts(fans.getWindow().getDecorView(), v -> v.getId() == R.id.tv_personal_name && v.isShown(), shown);
            return shown.equals(sent);
        });
        List<String> following = names(2);
        String stranger = sent.stream().filter(name -> !following.contains(name)).findFirst().get();
        View name = JobRun.awaitView(fans, R.id.tv_personal_name, view -> stranger.equals(((TextView) view).getText().toString()));
        assertEquals(stranger + " on one line", 1, ((TextView) name).getLineCount());
        while (!(name.getParent() instanceof RecyclerView)) {
            name = (View) name.getParent();
        }
        name.findViewById(R.id.tv_square_attention).performClick();
        JobRun.await(stranger + " followed", () -> names(2).contains(stranger));
        assertEquals(following.size() + 1, names(2).size());

        // a finger on the fan's name opens the fan's page
        JobRun.tap(JobRun.awaitView(fans, R.id.tv_personal_name, view -> stranger.equals(((TextView) view).getText().toString())));
        assertEquals(stranger, ((SquareUserInfo) Started.next(SquarePersonalActivity.class).getSerializableExtra("square_personal_id")).getUserName());
    }

    /** The names the server lists as the user's fans (1) or follows (2). */
    private static List<String> names(int type) {
        List<String> names = new ArrayList<>();
        try {
            String me = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getUserId();
            JSONArray data = JobRun.server(HttpUrls.getPersonalFansUrl(me, 0, type)).getJSONArray("data");
            for (int i = 0; i < data.size(); i++) {
                names.add(data.getJSONObject(i).getString("name"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}
