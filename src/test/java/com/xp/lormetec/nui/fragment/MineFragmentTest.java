package com.xp.lormetec.nui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.xp.lormetec.http.json.object.RecentUsedPicThree;
import com.xp.lormetec.nui.activity.DetailPicActivity;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.MakePicShareActivity;
import com.xp.lormetec.ui.RecentUsedPicsActivity;
import com.xp.lormetec.ui.fragment.RecentUsedPicsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collections, works, recently used: after the user makes a picture, and in the picture
 * viewer collects one and shares two, Mine counts the works the server holds and the collected
 * pictures, the collected packages list the one collected (not the user's own), and the recently
 * used screen lists the used ones under the day the server groups them by.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void mineShowsWhatWasMadeCollectedAndUsed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobRun.logIn(main, "13800000008");
        String uid = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getUserId();

        File made = new File(main.getCacheDir(), "made.png");
        try (FileOutputStream out = new FileOutputStream(made)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PicInfo work = new PicInfo();
        work.setPath(made.getAbsolutePath());
        MakePicShareActivity.openActivity(main, work, 1);
        Robolectric.buildActivity(MakePicShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
                .findViewById(R.id.tv_confirm).performClick();
        JobRun.await("the work on the server", () -> counts(uid).getIntValue("workCount") == 1);

        for (int n = 1; n <= 2; n++) { // the first home picture collected and shared to WeChat, the second shared
            DetailPicActivity viewer = JobRun.viewHomePicture(main, n);
            if (n == 1) {
                viewer.findViewById(R.id.detail_pic_icon_collect).performClick();
            }
            viewer.findViewById(R.id.detail_pic_icon_share).performClick();
            View[] wechat = new View[1]; // the share sheet's item that shows WeChat
            JobRun.await("the share sheet", () -> (wechat[0] = JobRun.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    v -> v.hasOnClickListeners() && JobRun.first(v, t -> t instanceof TextView
                            && main.getString(R.string.wechat).equals(((TextView) t).getText().toString())) != null)) != null);
            wechat[0].performClick();
        }

        JobRun.server(HttpUrls.CREATE_SELF_EXP_PACKAGE + "?name=Keep+set"); // one package of the user's own
        ExpPackageDetailActivity ann = Robolectric.buildActivity(ExpPackageDetailActivity.class, new Intent(main,
                ExpPackageDetailActivity.class).putExtra(ExpPackageDetailActivity.CLASSIFY_ID, 1L)).setup().get();
        JobRun.awaitView(ann, R.id.tv_title, v -> "Ann's faces".equals(((TextView) v).getText().toString()));
        ann.findViewById(R.id.tv_save_exp).performClick(); // another user's package collected
        JobRun.await("the package collected", () -> counts(uid).getIntValue("favClassifyCount") == 1);

        main.findViewById(R.id.tv_mine).performClick();
        JobRun.awaitView(main, R.id.tv_work_num, v -> ((TextView) v).getText().toString().equals(String.valueOf(
                counts(uid).getIntValue("workCount") + DatabaseHelper.getSavedPicInfoCount())));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_collect_pic_num)).getText().toString());
        main.findViewById(R.id.tv_collect_exp_num).performClick();
        ExpPackageListActivity packages = Started.forResult(main, ExpPackageListActivity.class);
        List<String> titles = new ArrayList<>();
        JobRun.await("the collected package alone", () -> {
            titles.clear();
            JobRun.texts(packages.getWindow().getDecorView(), v -> v.getId() == R.id.tv_exp_title && v.isShown(), titles);
            return titles.equals(Arrays.asList("Ann's faces"));
        });

        RecentUsedPicsActivity recent = Robolectric.buildActivity(RecentUsedPicsActivity.class).setup().get();
        RecentUsedPicsFragment used = null;
        for (Fragment page : recent.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            used = page instanceof RecentUsedPicsFragment ? (RecentUsedPicsFragment) page : used;
        }
        List<Object> expected = new ArrayList<>();
        JSONArray days = JobRun.server(HttpUrls.getUsedPicsUrl(0)).getJSONArray("data");
        for (int i = 0; i < days.size(); i++) {
            expected.add(days.getJSONObject(i).getString("title"));
            for (Object pic : days.getJSONObject(i).getJSONArray("data")) {
                expected.add(((JSONObject) pic).getLongValue("id"));
            }
        }
        assertEquals(3, expected.size()); // one day, two pictures
        RecentUsedPicsFragment list = used;
        int[] slots = {R.id.gv_0, R.id.gv_1, R.id.gv_2};
        JobRun.awaitRows("the used pictures listed", () -> (RecyclerView) JobRun.first(list.getView(), v -> v instanceof RecyclerView),
                (row, at) -> { // a day's title, or the day's pictures in the slots shown
                    List<String> title = new ArrayList<>();
                    JobRun.texts(row, v -> v.getId() == R.id.tv_title && v.isShown(), title);
                    List<Object> shown = new ArrayList<>(title);
                    Object item = at < list.getAdapter().getDataList().size() ? list.getAdapter().getDataList().get(at) : null;
                    for (int i = 0; item instanceof RecentUsedPicThree && i < slots.length; i++) {
                        if (row.findViewById(slots[i]).isShown()) {
                            shown.add(((RecentUsedPicThree) item).getPicInfos().get(i).getId());
                        }
                    }
                    return shown;
                }, expected);
    }

    private static JSONObject counts(String uid) {
        try {
            return JobRun.server(HttpUrls.getAttentionFansCountUrl(uid)).getJSONObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
