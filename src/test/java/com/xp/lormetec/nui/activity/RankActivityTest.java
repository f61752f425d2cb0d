package com.xp.lormetec.nui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.nui.fragment.ModelRankFragment;
import com.xp.lormetec.nui.fragment.WorkRankFragment;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank (job 04): its two pages list the works and the models in the order the server stand-in
 * ranks them.
 */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @Test
    public void pagesListWorksAndModelsInTheServersOrder() throws Exception {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        List<Long> works = ids(JobRun.server(HttpUrls.RANK_WORK_URL).getJSONArray("data"));
        List<Long> models = ids(JobRun.server(HttpUrls.RANK_CLASSIFY_URL).getJSONArray("data"));
        JobRun.await("works " + works + " and models " + models, () ->
                works.equals(shown(rank, WorkRankFragment.class)) && models.equals(shown(rank, ModelRankFragment.class)));
        assertEquals(true, works.size() > 1 && models.size() > 1);
        JobRun.awaitView(rank, R.id.tv_name, name -> name.getGlobalVisibleRect(new Rect())); // a row shows its words, not only its background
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
