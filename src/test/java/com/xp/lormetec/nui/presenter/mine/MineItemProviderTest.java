package com.xp.lormetec.nui.presenter.mine;

import static org.junit.Assert.assertEquals;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The works count of a user not yet known to the app: the counts request fills a new entry for
 * that user, which the provider then finds by the user's id.
 */
@RunWith(RobolectricTestRunner.class)
public class MineItemProviderTest {

    @Test
    public void worksCountOfAUserNotYetKnown() throws Exception {
        int works = JobRun.server(HttpUrls.getAttentionFansCountUrl("u1")).getJSONObject("data").getIntValue("workCount");
        assertEquals(works + DatabaseHelper.getSavedPicInfoCount(), new MineItemProvider().getWorkCounts("u1")[0]);
    }
}
