package com.xp.lormetec.utils.stat;

import com.xp.lormetec.utils.stat.event.HitStatEvent;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.stat.QueryPingback;

/**
 * Hands stat events to the pingbacks: a search hit goes out as a query-result pingback, and reset
 * clears the pingback context the screen had set.
 */
public class EventBus {

    public static void post(HitStatEvent event) {
        if (event != null) {
            QueryPingback.reportQueryResult(event.getWord(), event.getType(), event.getHit());
        }
    }

    public static void reset(int context) {
        AppPingback.clearContext(context);
    }
}
