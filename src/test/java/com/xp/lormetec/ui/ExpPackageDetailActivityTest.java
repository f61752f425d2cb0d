package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Expression packages: two home pictures collected in the viewer, a package created from
 * Mine and given two more pictures, the two added to it from the collection, put in the other order, one removed, then published
 * and deleted; after each step the server holds what the screen did.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpPackageDetailActivityTest {

    @Test
    public void aNewPackageIsFilledReorderedTrimmedPublishedAndDeleted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobRun.logIn(main, "13800000007");
        for (int n = 1; n <= 2; n++) { // two home pictures collected in the viewer
            JobRun.viewHomePicture(main, n).findViewById(R.id.detail_pic_icon_collect).performClick();
        }
        long a = DatabaseHelper.getPicInfos().get(0).getId(); // the collection lists the last collected first
        long b = DatabaseHelper.getPicInfos().get(1).getId();

        main.findViewById(R.id.tv_mine).performClick(); // Mine's create
        RecyclerView create = (RecyclerView) JobRun.awaitView(main, R.id.rv_create_exp, v -> ((RecyclerView) v).getChildCount() > 0);
        JobRun.first(create.getChildAt(0), View::hasOnClickListeners).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.et_input);
        assertTrue("the create dialog", name.isShown());
        name.setText("Pets");
        dialog.findViewById(R.id.btn_update).performClick();
        ExpPackageDetailActivity detail = Started.forResult(main, ExpPackageDetailActivity.class);
        JSONObject made = JobRun.server(HttpUrls.getKeywordExpPackageListUrl(0, -1, "")).getJSONArray("data").getJSONObject(0);
        assertEquals("Pets", made.getString("name"));
        assertEquals(0, made.getIntValue("isPublic")); // until published
        long id = made.getLongValue("id");
        // two more of the server's pictures put in it as the app's add does: more than the page of 3 the screen asks
        List<Long> more = JobRun.server(HttpUrls.getTopPicUrl(0)).getJSONArray("data").stream().map(p -> ((JSONObject) p).getLong("id"))
                .filter(p -> p != a && p != b).limit(2).collect(Collectors.toList());
        Map<String, String> add = new HashMap<>();
        add.put("classifyId", String.valueOf(id));
        add.put("pics", more.get(0) + "," + more.get(1));
        HttpClient.post(HttpUrls.ADD_EXPS, add, (Map<String, String>) null);
        long c = more.get(0);
        long d = more.get(1);

        JobRun.await("the package shown", () -> detail.getmFragment().getExpPackageInfo() != null);
        detail.findViewById(R.id.tv_save_exp).performClick();
        tap("我收藏的表情");
        Activity chooser = Started.forResult(detail, ChoosePicActivity.class);
        RecyclerView grid = (RecyclerView) JobRun.first(chooser.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        JobRun.await("the collection listed", () -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            JobRun.first(grid.getChildAt(i), v -> v.getId() == R.id.iv_check_pic).performClick();
        }
        chooser.findViewById(R.id.tv_ok).performClick();
        Started.back(detail, chooser);
        JobRun.await("both added", () -> pics(id).equals(Arrays.asList(c, d, a, b)));

        shown(detail, "the package shown with its pictures", Arrays.asList(c, d, a, b));
        detail.findViewById(R.id.iv_camera).performClick();
        tap("表情排序");
        Activity rearrange = Started.forResult(detail, RearrangePicActivity.class);
        RecyclerView drag = (RecyclerView) JobRun.first(rearrange.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        JobRun.await("the pictures to drag", () -> drag.getChildCount() == 4);
        StartApp.drag(drag, 0, 1); // a finger drags the first picture to the place of the second
        rearrange.findViewById(R.id.tv_save).performClick();
        Started.back(detail, rearrange);
        JobRun.await("put in the other order", () -> pics(id).equals(Arrays.asList(d, c, a, b)));

        shown(detail, "the package shown in its order", Arrays.asList(d, c, a, b));
        detail.findViewById(R.id.iv_camera).performClick();
        tap("删除表情");
        Activity remove = Started.forResult(detail, DeletePicActivity.class);
        RecyclerView picked = (RecyclerView) JobRun.first(remove.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        JobRun.await("the pictures to remove", () -> picked.getChildCount() == 4);
        remove.findViewById(R.id.bt_all_select).performClick(); // one tap selects all
        for (int i = 1; i < 4; i++) { // and all but the first are let go
            JobRun.first(picked.getChildAt(i), View::hasOnClickListeners).performClick();
        }
        JobRun.await("the kept picture's check drawn unlike a let-go one", () -> look(picked.getChildAt(0)) != look(picked.getChildAt(1)));
        remove.findViewById(R.id.bt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        Started.back(detail, remove);
        JobRun.await("the first one removed", () -> pics(id).equals(Arrays.asList(c, a, b)));

        shown(detail, "the package shown without it", Arrays.asList(c, a, b));
        detail.findViewById(R.id.ll_public).performClick();
        JobRun.await("published", () -> server(HttpUrls.getKeywordExpPackageListUrl(0, -1, "")).getJSONArray("data")
                .getJSONObject(0).getIntValue("isPublic") == 1);
        detail.findViewById(R.id.iv_camera).performClick();
        tap("删除表情包");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        JobRun.await("deleted", () -> server(HttpUrls.getExpPackageDetailUrl(id, 50, 0)).getIntValue("code") != 0);
    }

    /** The package's pictures on the server, in its order. */
    private static List<Long> pics(long id) {
        JSONArray content = server(HttpUrls.getExpPackageDetailUrl(id, 50, 0)).getJSONObject("data").getJSONArray("content");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            ids.add(content.getJSONObject(i).getLongValue("id"));
        }
        return ids;
    }

    private static JSONObject server(String url) {
        try {
            return JobRun.server(url);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The art a tile's check draws in its state (the check is the tile's second view). */
    private static Drawable.ConstantState look(View tile) {
        return ((ImageView) ((ViewGroup) tile).getChildAt(1)).getDrawable().getCurrent().getConstantState();
    }

    /** Waits until the package's screen lists the pictures, on its rows laid out. */
    private static void shown(ExpPackageDetailActivity detail, String what, List<Long> ids) throws InterruptedException {
        JobRun.awaitRows(what, () -> (RecyclerView) JobRun.first(detail.getmFragment().getView(), v -> v instanceof RecyclerView),
                (row, at) -> {
                    List<?> data = detail.getmFragment().getAdapter().getDataList();
                    Object item = at < data.size() ? data.get(at) : null;
                    return item instanceof PicInfo && !(item instanceof ExpPackageInfo)
                            ? Collections.singletonList(((PicInfo) item).getId()) : Collections.emptyList();
                }, ids);
    }

    /** Taps the button showing TEXT in the dialog over the screen. */
    private static void tap(String text) {
        View found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View button = dialog.isShowing() ? JobRun.first(dialog.getWindow().getDecorView(),
                    v -> v instanceof Button && text.equals(((Button) v).getText().toString())) : null;
            found = button != null ? button : found;
        }
        found.performClick();
    }
}
