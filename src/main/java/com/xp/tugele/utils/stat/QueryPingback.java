/*
 * Sends home, id-shown and query-result events as app-specific param objects rather than
 * PageAction, calling AppPingback directly.
 */
package com.xp.tugele.utils.stat;

import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.NewUserParams;
import com.xp.tugele.utils.pingback.params.PageParams;
import com.xp.tugele.utils.pingback.params.PicStatusParams;

public class QueryPingback {

	public static void reportHomeShown() {
		AppPingback.sendPingback(new PageParams(1, 17));
	}

	public static void reportIdShown(long time) {
		AppPingback.sendPingback(new PicStatusParams(1, 18, 8, time));
	}

	public static void reportQueryResult(String word, Integer typeName, int count) {
		// A null typeName is reported as type 0; otherwise its int value is used. Callers may
		// therefore pass null when no type applies.
		int type = 0;
		if (typeName != null) {
			type = typeName.intValue();
		}
		AppPingback.sendPingback(new NewUserParams(19, type, word, count));
	}

}
