package com.xp.lormetec.event;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnreadCountManagerTest {

    private static class Badge extends UnreadCountManager.UnreadObserver {
        final List<Integer> heard = new ArrayList<Integer>();

        Badge(String key, String[] countKeys) {
            super(key, countKeys);
        }

        @Override
        public void onCountChanged(int count) {
            heard.add(count);
        }
    }

    /**
     * The mine badge adds up every personal count of the server's answer; seeing the comments
     * takes them off, and logging out clears everything.
     */
    @Test
    public void badgeSumsItsCountsAndHearsResets() {
        UnreadCountManager manager = UnreadCountManager.getInstance();
        Badge mine = new Badge("mainActivityMine", CountKeys.FOLLOWER_KEYS_B);
        Badge square = new Badge("mainActivitySquare", CountKeys.STATUS_KEYS);
        manager.register(mine);
        manager.register(square);

        manager.updateCounts(JSON.parseObject(
                "{\"commentCount\":2,\"diggCount\":1,\"followerCount\":3,\"statusCount\":0,\"statusCount_5\":4}"));
        manager.refreshByKey("mainActivityMine");
        assertEquals(Integer.valueOf(6), mine.heard.get(mine.heard.size() - 1));
        assertEquals(4, manager.getCount("statusCount_5"));
        // nothing the square badge adds up changed
        assertEquals(0, square.heard.size());

        manager.resetCount("commentCount");
        assertEquals(Integer.valueOf(4), mine.heard.get(mine.heard.size() - 1));

        manager.clearCounts();
        assertEquals(Integer.valueOf(0), mine.heard.get(mine.heard.size() - 1));
        assertEquals(0, manager.getCount("statusCount_5"));
    }
}
