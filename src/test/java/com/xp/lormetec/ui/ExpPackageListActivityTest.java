package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.xp.lormetec.http.json.object.PicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Adding pictures from one of the user's packages: the package list (PAGE_TYPE 3) hands the
 * pictures picked in the package back to the screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpPackageListActivityTest {

    private ExpPackageListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpPackageListActivity.class)
                .putExtra(ExpPackageListActivity.PAGE_TYPE, 3)
                .putExtra(ExpPackageListActivity.MAX_COUNT, 9);
        return Robolectric.buildActivity(ExpPackageListActivity.class, intent).create().get();
    }

    @Test
    public void picturesChosenInAPackageGoBackToTheOpener() {
        ExpPackageListActivity activity = open();
        ArrayList<PicInfo> chosen = new ArrayList<PicInfo>();
        chosen.add(new PicInfo());
        Intent data = new Intent().putExtra("choose_pic_list", chosen);

        activity.onActivityResult(4614, Activity.RESULT_OK, data);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(data, shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledPickKeepsTheListOpen() {
        ExpPackageListActivity activity = open();

        activity.onActivityResult(4614, Activity.RESULT_CANCELED, null);

        assertFalse(activity.isFinishing());
    }
}
