/*
 * Sends home-page events to AppPingback through one private helper. reportHomeTab also attaches
 * the current value of the static firstPage field.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import chen.xp.tugele.pingback.param.StringParam;
import com.xp.tugele.utils.pingback.AppPingback;

public class HomePingback {
    /**
     * Read each time reportHomeTab runs, so it reports whatever value was last assigned. As a
     * static int it starts at 0.
     */
    public static int firstPage;

    public static void reportHomeOpen() {
        sendPingback(new PageAction(15, 1));
    }

    public static void reportHomeTab(int pageId) {
        // The caller's pageId becomes the first number, so one method covers every tab.
        sendPingback(new PageAction(pageId, 68, new IntParam("firstPage", firstPage)));
    }

    public static void reportCategoryClick(int cate_id, String cate_name) {
        // Category id and name travel as two typed params rather than as a map.
        sendPingback(new PageAction(33, 69, new IntParam("categoryId", cate_id), new StringParam("categoryName", cate_name)));
    }

    private static void sendPingback(BaseParams action) {
        AppPingback.sendPingback(action);
    }

}
