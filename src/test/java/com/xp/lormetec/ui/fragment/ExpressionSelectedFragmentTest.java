package com.xp.lormetec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.nui.activity.RankActivity;
import com.xp.lormetec.widget.view.banner.CustomBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab, as MainActivity hosts it: each banner the server stand-in sends opens a
 * screen for its target, the recommended works come page after page in the server's order, and the
 * rank tile opens the rank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tools' labels take their words' width
public class ExpressionSelectedFragmentTest {

    @Test
    public void bannersOpenTheirTargetsAndWorksComePageAfterPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpressionSelectedFragment home = find(main.getSupportFragmentManager());
        JobRun.await("the first page", () -> !shown(home).isEmpty());
        int[] tools = {R.id.tv_shenpeitu, R.id.tv_exp_say, R.id.tv_doutuhuanlian, R.id.tv_gaitu, R.id.tv_change_word};
        for (int i = 1; i < tools.length; i++) { // each tool's label ends before the next one's starts
            assertTrue("tool label " + i + " overlaps the one before", main.findViewById(tools[i - 1]).getRight() <= main.findViewById(tools[i]).getLeft());
        }

        // the footer's "load more" asks for the page after the shown one, round the server's pages
        List<List<Long>> pages = JobRun.recommendPages();
        int at = pages.indexOf(shown(home));
        assertTrue("shown " + shown(home) + ", sent " + pages, at >= 0);
        ((ViewGroup) home.mFrameAdapter.a(0)).getChildAt(0).performClick();
        List<Long> expected = new ArrayList<>(pages.get(at));
        expected.addAll(pages.get((at + 1) % pages.size()));
        JobRun.await("the next page after " + pages.get(at), () -> shown(home).equals(expected));

        JSONArray banners = JobRun.server(HttpUrls.getBannerUrl(0)).getJSONObject("data").getJSONArray("banner");
        CustomBanner<?> banner = (CustomBanner<?>) main.findViewById(R.id.banner_top);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        for (int i = 0; i < banners.size(); i++) {
            pager.setCurrentItem(i + 1, false); // page 0 is a copy of the last
            shadowOf(android.os.Looper.getMainLooper()).idle();
            banner.getCurrentItemView().performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            JSONObject sent = banners.getJSONObject(i);
            assertNotNull("banner " + sent + " opened nothing", opened);
            List<String> values = new ArrayList<>();
            Bundle extras = opened.getExtras();
            for (String key : extras.keySet()) {
                values.add(String.valueOf(extras.get(key)));
            }
            assertTrue(opened + " " + values + " for banner " + sent, values.contains(sent.getString("resource")));
        }

        main.findViewById(R.id.tv_ranking_list).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<Long> shown(ExpressionSelectedFragment home) {
        List<Long> ids = new ArrayList<>();
        for (Object item : home.getAdapter().getDataList()) {
            if (item instanceof PicInfo) {
                ids.add(((PicInfo) item).getId());
            }
        }
        return ids;
    }

    private static ExpressionSelectedFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            ExpressionSelectedFragment inner = fragment instanceof ExpressionSelectedFragment
                    ? (ExpressionSelectedFragment) fragment : fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
