package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding pictures from one of the user's packages (job 18): the package list (PAGE_TYPE 3, as a
 * package's screen opens it) lists the user's packages, a tap starts the picture pick in that
 * package, and the picture picked there goes back to the package's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpPackageListActivityTest {

    @Test
    public void aPicturePickedInAPackageGoesBackToTheOpener() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpPackageListActivity.class)
                .putExtra(ExpPackageListActivity.PAGE_TYPE, 3)
                .putExtra(ExpPackageListActivity.MAX_COUNT, 9);
        ExpPackageListActivity list = Robolectric.buildActivity(ExpPackageListActivity.class, intent).setup().get();

        // The user's package as the server lists it, and the pictures it holds.
        JSONObject own = JobRun.server(HttpUrls.getExpPackageListUrl(0)).getJSONArray("data").getJSONObject(0);
        Object detail = JobRun.server(HttpUrls.getExpPackageDetailUrl(own.getLongValue("id"), 50, 0)).get("data");
        JSONArray inPackage = detail instanceof JSONArray ? (JSONArray) detail : ((JSONObject) detail).getJSONArray("content");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < inPackage.size(); i++) {
            ids.add(inPackage.getJSONObject(i).getLongValue("id"));
        }
        View title = JobRun.awaitView(list, R.id.tv_exp_title,
                view -> own.getString("name").equals(((TextView) view).getText().toString()));
        rowOf(title).findViewById(R.id.fl_root).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ChoosePicActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChoosePicActivity chooser = Robolectric.buildActivity(ChoosePicActivity.class, pick.intent).setup().get();
        JobRun.awaitView(chooser, R.id.iv_check_pic, view -> true).performClick();
        chooser.findViewById(R.id.tv_ok).performClick();
        ShadowActivity picked = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());

        shadowOf(list).receiveResult(pick.intent, picked.getResultCode(), picked.getResultIntent());

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        List<?> back = (List<?>) shadowOf(list).getResultIntent().getSerializableExtra("choose_pic_list");
        assertEquals(1, back.size());
        assertTrue("picked " + ((PicInfo) back.get(0)).getId() + ", package holds " + ids,
                ids.contains(((PicInfo) back.get(0)).getId()));
    }

    /** The list row that holds the view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
