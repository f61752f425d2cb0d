package com.xp.lormetec.nui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.nui.fragment.ModelRankFragment;
import com.xp.lormetec.nui.fragment.WorkRankFragment;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;
import com.xp.lormetec.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank: its two pages list the works and the models in the order the server stand-in
 * ranks them, and a work liked from its row is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @Test
    public void pagesListWorksAndModelsInTheServersOrder() throws Exception {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        List<Long> works = ids(rankedWorks());
        List<Long> models = ids(JobRun.server(HttpUrls.RANK_CLASSIFY_URL).getJSONArray("data"));
        JobRun.await("works " + works + " and models " + models, () ->
                works.equals(shown(rank, WorkRankFragment.class)) && models.equals(shown(rank, ModelRankFragment.class)));
        assertEquals(true, works.size() > 1 && models.size() > 1);
        JobRun.awaitView(rank, R.id.tv_name, name -> name.getGlobalVisibleRect(new Rect())); // a row shows its words, not only its background

        // the first work's row opens the viewer (which knows the picture by its address): its like is kept
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000004");
        RecyclerView list = (RecyclerView) JobRun.first(rank.findViewById(R.id.vp_fragment), v -> v instanceof RecyclerView);
        JobRun.first(list.getChildAt(1), View::hasOnClickListeners).performClick(); // under the head
        Started.forResult(rank, DetailPicActivity.class).findViewById(R.id.detail_pic_icon_up).performClick();
        JobRun.await("the like kept", () -> rankedWorks().getJSONObject(0).getIntValue("used") == 1);
        assertEquals(works.get(0), rankedWorks().getJSONObject(0).getLong("id"));
    }

    private static JSONArray rankedWorks() {
        try {
            return JobRun.server(HttpUrls.RANK_WORK_URL).getJSONArray("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Long> ids(JSONArray sent) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) {
            ids.add(sent.getJSONObject(i).getLongValue("id"));
        }
        return ids;
    }

    /** The ranked items on the page of that kind (a model page is a work page too: the kind is exact). */
    private static List<Long> shown(RankActivity rank, Class<?> kind) {
        List<Long> ids = new ArrayList<>();
        for (Fragment pager : rank.getSupportFragmentManager().getFragments()) {
            for (Fragment page : pager.getChildFragmentManager().getFragments()) {
                if (page.getClass() == kind) {
                    for (Object item : ((NormalRefreshRecyclerFragment) page).getAdapter().getDataList()) {
                        ids.add(((TopClassify) item).getId());
                    }
                }
            }
        }
        return ids;
    }
}
