package com.xp.lormetec.utils.statistics.ping;

import com.xp.tugele.utils.pingback.AppPingback;

import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import chen.xp.tugele.pingback.param.StringParam;

/**
 * Pingbacks of the square's two lists: the hot list (page 14, the square tab's page code) and the
 * attention list (page 15). A visit carries the user id when logged in; a stay carries whole
 * seconds.
 */
public class PingReporter {

    private static final int PAGE_HOT = 14;
    private static final int PAGE_ATTENTION = 15;
    private static final int ACTION_VISIT = 1;
    private static final int ACTION_STAY = 60;

    public static void pingHotStayTime(int seconds) {
        AppPingback.sendPingback(new PageAction(PAGE_HOT, ACTION_STAY, new IntParam("time", seconds)));
    }

    public static void pingAttentionStayTime(int seconds) {
        AppPingback.sendPingback(new PageAction(PAGE_ATTENTION, ACTION_STAY, new IntParam("time", seconds)));
    }

    public static void pingVisitHotPage(String uid) {
        AppPingback.sendPingback(visit(PAGE_HOT, uid));
    }

    public static void pingVisitAttentionPage(String uid) {
        AppPingback.sendPingback(visit(PAGE_ATTENTION, uid));
    }

    private static PageAction visit(int page, String uid) {
        return uid == null ? new PageAction(page, ACTION_VISIT)
                : new PageAction(page, ACTION_VISIT, new StringParam("userId", uid));
    }
}
