package com.xp.lormetec.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Picking from a package the user collected: the package list (PAGE_TYPE 3, as a package's
 * screen opens it) lists the collected packages, and a tap opens the picture pick over the pictures
 * of that package (the pick itself and its way back are the package screen's test).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpPackageListActivityTest {

    @Test
    public void aTappedPackageOpensThePickOverItsPictures() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000002");
        JobRun.server(HttpUrls.EXP_PACKAGE_SAVE + "?id=1"); // another user's package, collected
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpPackageListActivity.class)
                .putExtra(ExpPackageListActivity.PAGE_TYPE, 3)
                .putExtra(ExpPackageListActivity.MAX_COUNT, 9);
        ExpPackageListActivity list = Robolectric.buildActivity(ExpPackageListActivity.class, intent).setup().get();

        // The collected package as the server lists it, and the pictures it holds.
        JSONObject own = JobRun.server(HttpUrls.getExpPackageListUrl(0)).getJSONArray("data").getJSONObject(0);
        int held = JobRun.server(HttpUrls.getExpPackageDetailUrl(own.getLongValue("id"), 50, 0)).getJSONObject("data")
                .getJSONArray("content").size();
        View title = JobRun.awaitView(list, R.id.tv_exp_title,
                view -> own.getString("name").equals(((TextView) view).getText().toString()));
        while (title.getId() != R.id.fl_root) { // the row
            title = (View) title.getParent();
        }
        title.performClick();

        ChoosePicActivity chooser = Started.forResult(list, ChoosePicActivity.class);
        RecyclerView grid = (RecyclerView) JobRun.first(chooser.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        JobRun.await("the package's " + held + " pictures to pick", () -> held > 1 && grid.getChildCount() == held);
    }
}
