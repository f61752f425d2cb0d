package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.nui.activity.ShenpeituActivity;
import com.xp.lormetec.ui.fragment.ShenpeituPicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures matched to a word: the screen turned (rebuilt from its saved state) still holds
 * one list of them, not a second list over the restored one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShenpeituResultActivityTest {

    @Test
    public void aTurnedScreenKeepsOneListOfThePictures() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShenpeituResultActivity.class)
                .putExtra(ShenpeituActivity.SHENPEITU_WORD, "cat");
        ActivityController<ShenpeituResultActivity> result = Robolectric.buildActivity(ShenpeituResultActivity.class, open).setup();
        int sent = JobRun.server(HttpUrls.getShenpeituPicUrl("cat")).getJSONArray("data").size();
        JobRun.await("the pictures", () -> lists(result.get()).get(0).getAdapter().getItemCount() == sent);

        result.recreate();
        List<ShenpeituPicFragment> lists = lists(result.get());
        assertEquals(1, lists.size());
        JobRun.await("the pictures again", () -> lists.get(0).getAdapter().getItemCount() == sent);
    }

    private static List<ShenpeituPicFragment> lists(ShenpeituResultActivity activity) {
        List<ShenpeituPicFragment> lists = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShenpeituPicFragment) {
                lists.add((ShenpeituPicFragment) fragment);
            }
        }
        return lists;
    }
}
