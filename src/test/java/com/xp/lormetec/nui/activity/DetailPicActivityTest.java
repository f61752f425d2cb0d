package com.xp.lormetec.nui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.fragment.ExpressionSelectedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture viewer, opened from a picture of the home list: swiped to the next picture,
 * which is liked, collected (stored once) and added to a package made on the way; the server
 * holds each of them. Its related works open on their own page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPicActivityTest {

    @Test
    public void aSwipedToPictureIsLikedCollectedAndAddedToANewPackage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobRun.logIn(main, "13800000006");
        ExpressionSelectedFragment home = (ExpressionSelectedFragment) find(main.getSupportFragmentManager().getFragments());
        List<PicInfo> pics = new ArrayList<>();
        JobRun.await("the home pictures", () -> {
            pics.clear();
            for (Object item : home.getAdapter().getDataList()) {
                if (item instanceof PicInfo) {
                    pics.add((PicInfo) item);
                }
            }
            return pics.size() > 1;
        });
        RecyclerView list = (RecyclerView) JobRun.first(home.getView(), v -> v instanceof RecyclerView);
        JobRun.await("the pictures laid out", () -> list.getChildCount() > 2);
        JobRun.first(list.getChildAt(1), View::hasOnClickListeners).performClick(); // the first picture, under the tool tiles
        Intent opened;
        do { // past what the app started besides
            opened = shadowOf(main).getNextStartedActivity();
        } while (!DetailPicActivity.class.getName().equals(opened.getComponent().getClassName()));
        DetailPicActivity viewer = Robolectric.buildActivity(DetailPicActivity.class, opened).setup().get();

        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(R.id.flow_view_pager)).getChildAt(0);
        JobRun.await("the pager laid out", () -> pager.getWidth() > 0);
        int[] state = {ViewPager.SCROLL_STATE_SETTLING};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int now) {
                state[0] = now;
            }
        });
        pager.setCurrentItem(1); // a swipe: once it settles, the viewer asks for the picture's counts
        JobRun.await("the swipe settled", () -> {
            pager.computeScroll(); // what each drawn frame does
            return state[0] == ViewPager.SCROLL_STATE_IDLE;
        });
        PicInfo pic = pics.get(1);
        viewer.findViewById(R.id.detail_pic_icon_up).performClick();
        JobRun.await("liked by the server", () -> counts(pic).getIntValue(5) == 1);
        JobRun.await("the picture in the disk cache",
                () -> MakePicConfig.getConfig().getApp().getImageLoader().getLocalPathFromDiskCache(pic.getPath()) != null);
        viewer.findViewById(R.id.detail_pic_icon_collect).performClick();
        JobRun.await("collected on the server", () -> counts(pic).getIntValue(6) == 1);
        assertEquals(1, DatabaseHelper.getPicInfoCount());
        assertEquals(pic.getPath(), DatabaseHelper.getPicInfos().get(0).getPath());

        TextView adds = (TextView) viewer.findViewById(R.id.detail_pic_icon_add);
        int before = counts(pic).getIntValue(3); // the packages the picture is in
        JobRun.await("the adds the server counts", () -> String.valueOf(before).equals(adds.getText().toString()));
        adds.performClick();
        ShadowActivity.IntentForResult add;
        do {
            add = shadowOf(viewer).getNextStartedActivityForResult();
        } while (!ExpPackageListActivity.class.getName().equals(add.intent.getComponent().getClassName()));
        assertEquals(18, add.requestCode); // what the viewer's onActivityResult reads
        ExpPackageListActivity packages = Robolectric.buildActivity(ExpPackageListActivity.class, add.intent).setup().get();
        View row = JobRun.awaitView(packages, R.id.tv_exp_title, v -> "新建表情包".equals(((TextView) v).getText().toString()));
        while (row.getId() != R.id.fl_root) {
            row = (View) row.getParent();
        }
        row.performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((TextView) create.findViewById(R.id.et_input)).setText("Viewed");
        create.findViewById(R.id.btn_update).performClick();
        Started.back(viewer, packages);
        JobRun.await("one more add shown", () -> String.valueOf(before + 1).equals(adds.getText().toString()));

        JSONObject made = JobRun.server(HttpUrls.getKeywordExpPackageListUrl(0, -1, "")).getJSONArray("data").getJSONObject(0);
        assertEquals("Viewed", made.getString("name"));
        JSONArray inPackage = JobRun.server(HttpUrls.getExpPackageDetailUrl(made.getLongValue("id"), 50, 0))
                .getJSONObject("data").getJSONArray("content");
        assertEquals(1, inPackage.size());
        assertEquals(pic.getId(), inPackage.getJSONObject(0).getLongValue("id"));

        // the count over the related works opens their page, which lists as many
        View more = JobRun.awaitView(viewer, R.id.detail_pic_related_work_title, View::isClickable);
        String count = ((TextView) viewer.findViewById(R.id.tv_related_work_count)).getText().toString();
        more.performClick();
        do {
            opened = shadowOf(viewer).getNextStartedActivity();
        } while (!RelatedWorkActivity.class.getName().equals(opened.getComponent().getClassName()));
        RelatedWorkActivity related = Robolectric.buildActivity(RelatedWorkActivity.class, opened).setup().get();
        NormalRefreshRecyclerFragment works = (NormalRefreshRecyclerFragment) related.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        JobRun.await("the related works: " + count, () -> (works.getAdapter().getDataList().size() + " >").equals(count));
    }

    /** The server's counts of the picture: likes, saves, ..., liked by me (5), collected by me (6). */
    private static JSONArray counts(PicInfo pic) {
        try {
            return JobRun.server(HttpUrls.PIC_COUNTS_URL + "?url=" + URLEncoder.encode(pic.getPath(), "UTF-8"))
                    .getJSONObject("data").getJSONArray("counts");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Fragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            Fragment inner = fragment instanceof ExpressionSelectedFragment ? fragment
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
