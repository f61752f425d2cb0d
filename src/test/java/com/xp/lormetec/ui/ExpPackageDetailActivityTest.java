package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.PicInfoJsonClient;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.utils.CreatePackageDialogs;
import com.xp.lormetec.widget.view.drag.DragAdapter;
import com.xp.lormetec.widget.view.drag.DraggableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Expression packages (job 18): a package created as Mine's create does, two collected pictures
 * added to it, put in the other order, one removed, then published and deleted; after each step
 * the server holds what the screen did.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpPackageDetailActivityTest {

    @Test
    public void aNewPackageIsFilledReorderedTrimmedPublishedAndDeleted() throws Exception {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JobRun.logIn(host, "13800000007");
        JSONArray works = JobRun.server(HttpUrls.getRecommendWorksUrl(0, 0)).getJSONArray("data");
        List<PicInfo> collected = new ArrayList<>();
        ImageService loader = MakePicConfig.getConfig().getApp().getImageLoader();
        for (int i = 0; i < 2; i++) { // the user's collection, as the viewer shows and stores it
            collected.add(PicInfoJsonClient.parsePicInfo(works.getJSONObject(i)));
            loader.loadImage(collected.get(i).getPath(), new ImageView(host), ImageView.ScaleType.FIT_CENTER);
            DatabaseHelper.savePicInfo(collected.get(i));
        }
        long a = DatabaseHelper.getPicInfos().get(0).getId(); // the collection lists the last collected first
        long b = DatabaseHelper.getPicInfos().get(1).getId();

        JobRun.await("the pictures in the disk cache", () -> collected.stream().allMatch(pic ->
                loader.getLocalPathFromDiskCache(pic.getPath()) != null));
        CreatePackageDialogs.showCreatePackageDialog(host, null);
        confirm("Pets");
        ExpPackageDetailActivity detail = Robolectric.buildActivity(ExpPackageDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        JSONObject made = JobRun.server(HttpUrls.getExpPackageListUrl(0)).getJSONArray("data").getJSONObject(0);
        assertEquals("Pets", made.getString("name"));
        assertEquals(0, made.getIntValue("isPublic")); // until published
        long id = made.getLongValue("id");

        JobRun.await("the package shown", () -> detail.getmFragment().getExpPackageInfo() != null);
        detail.findViewById(R.id.tv_save_exp).performClick();
        Activity chooser = open(detail, "我收藏的表情", 4611);
        RecyclerView grid = (RecyclerView) JobRun.first(chooser.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        JobRun.await("the collection listed", () -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            JobRun.first(grid.getChildAt(i), v -> v.getId() == R.id.iv_check_pic).performClick();
        }
        chooser.findViewById(R.id.tv_ok).performClick();
        back(detail, chooser);
        JobRun.await("both added", () -> pics(id).equals(Arrays.asList(a, b)));

        JobRun.await("the package shown with its pictures", () -> shown(detail).equals(Arrays.asList(a, b)));
        detail.findViewById(R.id.iv_camera).performClick();
        Activity rearrange = open(detail, "表情排序", RearrangePicActivity.REARRANGE_REQUEST_CODE);
        RecyclerView drag = (RecyclerView) JobRun.first(rearrange.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        JobRun.await("the pictures to drag", () -> drag.getChildCount() == 2);
        DraggableItem dragged = (DraggableItem) drag.findViewHolderForAdapterPosition(0);
        dragged.onItemSelected(); // a drag of the first picture after the second, as the touch helper reports it
        ((DragAdapter) drag.getAdapter()).onItemMove(0, 1);
        dragged.onItemCleared();
        rearrange.findViewById(R.id.tv_save).performClick();
        back(detail, rearrange);
        JobRun.await("put in the other order", () -> pics(id).equals(Arrays.asList(b, a)));

        JobRun.await("the package shown in its order", () -> shown(detail).equals(Arrays.asList(b, a)));
        detail.findViewById(R.id.iv_camera).performClick();
        Activity remove = open(detail, "删除表情", DeletePicActivity.DELETE_REQUEST_CODE);
        RecyclerView picked = (RecyclerView) JobRun.first(remove.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        JobRun.await("the pictures to remove", () -> picked.getChildCount() == 2);
        JobRun.first(picked.getChildAt(0), View::hasOnClickListeners).performClick();
        remove.findViewById(R.id.bt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        back(detail, remove);
        JobRun.await("the first one removed", () -> pics(id).equals(Arrays.asList(a)));

        JobRun.await("the package shown with one picture", () -> shown(detail).equals(Arrays.asList(a)));
        detail.findViewById(R.id.ll_public).performClick();
        JobRun.await("published", () -> server(HttpUrls.getExpPackageListUrl(0)).getJSONArray("data")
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

    /** The pictures the package's screen lists. */
    private static List<Long> shown(ExpPackageDetailActivity detail) {
        List<Long> ids = new ArrayList<>();
        for (Object item : detail.getmFragment().getAdapter().getDataList()) {
            if (item instanceof PicInfo && !(item instanceof ExpPackageInfo)) {
                ids.add(((PicInfo) item).getId());
            }
        }
        return ids;
    }

    private static void confirm(String name) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input)).setText(name);
        dialog.findViewById(R.id.btn_update).performClick();
        JobRun.await("the package made", () -> !dialog.isShowing());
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

    private Intent request;

    /** Taps the row TEXT of the bottom dialog and opens the screen it starts for the request code. */
    private Activity open(Activity from, String text, int requestCode) {
        tap(text);
        ShadowActivity.IntentForResult started;
        do { // past what the app started besides
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started.requestCode != requestCode);
        request = started.intent;
        return Robolectric.buildActivity(activityClass(request), request).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen's result goes back to the package's screen once the screen has closed. */
    private void back(Activity detail, Activity screen) throws InterruptedException {
        JobRun.await(screen.getClass().getSimpleName() + " closed", screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(detail).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }
}
