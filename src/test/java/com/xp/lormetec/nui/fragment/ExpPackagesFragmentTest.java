package com.xp.lormetec.nui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BaseRecommendThemeExpression;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.nui.activity.BiaoqingFirstClassActivity;
import com.xp.lormetec.nui.activity.ExpThemeActivity;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;
import com.xp.lormetec.ui.DetailFirstCategoryActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.SearchActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.fragment.SearchResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Exps tab, as MainActivity hosts it: its rows are the themes and categories the
 * server stand-in sends; a category row's count opens the category, whose tabs show its packages'
 * pictures; a theme row's hot words find pictures, and its count opens the theme, whose page lists
 * the packages the server holds for it, and a package there opens its detail; the list's foot
 * opens the first-level categories, whose rows say their names.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpPackagesFragmentTest {

    @Test
    public void themeRowsOpenTheirPackages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_exps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExpPackagesFragment exps = (ExpPackagesFragment) find(main.getSupportFragmentManager().getFragments(), ExpPackagesFragment.class);
        JSONArray rows = JobRun.server(HttpUrls.getRecommendThemeUrl(0)).getJSONArray("data");
        JobRun.await("the rows " + rows, () -> names(exps).equals(names(rows)));

        // a category row's count opens the category, whose two tabs show its packages' pictures
        Intent opened = tapCount(main, exps, rows, "1");
        assertEquals(DetailFirstCategoryActivity.class.getName(), opened.getComponent().getClassName());
        DetailFirstCategoryActivity category = Robolectric.buildActivity(DetailFirstCategoryActivity.class, opened).setup().get();
        JobRun.awaitView(category, R.id.iv_first, view -> ((ImageView) view).getDrawable() != null);
        JobRun.awaitView(category, R.id.gv_0, view -> ((ImageView) view).getDrawable() != null);

        JSONObject theme = rows.getJSONObject(first(rows, "0"));
        for (JSONObject item : theme.getJSONArray("items").toJavaList(JSONObject.class)) { // each hot word of the row finds pictures
            if (item.getIntValue("type") == 1) {
                SearchActivity search = Robolectric.buildActivity(SearchActivity.class, tap(main, exps, rows, "0", item.getString("name"))).setup().get();
                JobRun.await(item.getString("name") + " finds pictures", () -> found(search));
            }
        }
        opened = tapCount(main, exps, rows, "0");
        assertEquals(ExpThemeActivity.class.getName(), opened.getComponent().getClassName());

        ExpThemeActivity page = Robolectric.buildActivity(ExpThemeActivity.class, opened).setup().get();
        NormalRefreshRecyclerFragment packages = find(page.getSupportFragmentManager().getFragments(), ExpThemeFragment.class);
        JSONArray held = JobRun.server(HttpUrls.THEME_URL + "?subjectId=" + theme.getString("resource")).getJSONArray("data");
        JobRun.await("the theme's packages " + held, () -> names(packages).equals(names(held)));

        JobRun.awaitView(page, R.id.ll_root, view -> true).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(OfficialExpPackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(held.getJSONObject(0).getLongValue("id"), detail.getLongExtra("CLASSIFY_ID", -1));

        // the list's foot opens the first-level categories, each row named above its cells
        RecyclerView list = (RecyclerView) JobRun.first(exps.getView(), v -> v instanceof RecyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        JobRun.tap(JobRun.text(list, main.getString(R.string.more_exp_packages)));
        BiaoqingFirstClassActivity categories = Robolectric.buildActivity(BiaoqingFirstClassActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        JobRun.awaitView(categories, R.id.tv_name, view -> ((TextView) view).length() > 0 && view.getGlobalVisibleRect(new Rect()));
    }

    private static int first(JSONArray rows, String type) {
        int at = 0;
        while (!type.equals(rows.getJSONObject(at).getString("type"))) {
            at++;
        }
        return at;
    }

    /** Taps the count of the first row of the type, as a finger would: what it opens. */
    private static Intent tapCount(MainActivity main, ExpPackagesFragment exps, JSONArray rows, String type) {
        return tap(main, exps, rows, type, rows.getJSONObject(first(rows, type)).getString("total"));
    }

    /** Taps the words shown in the first row of the type, as a finger would: what it opens. */
    private static Intent tap(MainActivity main, ExpPackagesFragment exps, JSONArray rows, String type, String words) {
        int at = first(rows, type);
        RecyclerView list = (RecyclerView) JobRun.first(exps.getView(), v -> v instanceof RecyclerView);
        list.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idle();
        View tapped = JobRun.first(list.findViewHolderForAdapterPosition(at).itemView,
                v -> v instanceof TextView && words.equals(((TextView) v).getText().toString()));
        int[] from = new int[2];
        int[] on = new int[2];
        list.getLocationInWindow(from);
        tapped.getLocationInWindow(on);
        float x = on[0] - from[0] + tapped.getWidth() / 2f;
        float y = on[1] - from[1] + tapped.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)); // the view under the finger takes it
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Whether the search's results hold a picture (not only the smart-caption row). */
    private static boolean found(SearchActivity search) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            for (Object item : fragment instanceof SearchResultFragment
                    ? ((NormalMultiTypeAdapter) ((SearchResultFragment) fragment).getAdapter()).getDataList() : new ArrayList<>()) {
                if (item instanceof PicInfo && ((PicInfo) item).getType() != 9) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> names(NormalRefreshRecyclerFragment fragment) {
        List<String> names = new ArrayList<>();
        for (Object item : fragment.getAdapter().getDataList()) {
            names.add(item instanceof BiaoqingSecondCategory ? ((BiaoqingSecondCategory) item).getName()
                    : ((BaseRecommendThemeExpression) item).getName());
        }
        return names;
    }

    private static List<String> names(JSONArray sent) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) {
            names.add(sent.getJSONObject(i).getString("name"));
        }
        return names;
    }

    private static NormalRefreshRecyclerFragment find(List<Fragment> fragments, Class<?> kind) {
        for (Fragment fragment : fragments) {
            if (kind.isInstance(fragment)) {
                return (NormalRefreshRecyclerFragment) fragment;
            }
        }
        return null;
    }
}
