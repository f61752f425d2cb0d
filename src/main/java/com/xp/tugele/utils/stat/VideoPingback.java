/*
 * Reports video events under page code 21. The start event uses code 42, and the url events use
 * codes 40 and 41, carrying the video url as a string parameter. All are sent through sendPingback
 * to AppPingback.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.PageAction;
import chen.xp.tugele.pingback.param.StringParam;
import com.xp.tugele.utils.pingback.AppPingback;

public class VideoPingback {

	public static void reportVideoStart() {
		sendPingback(new PageAction(21, 42));
	}

	public static void reportVideoUrl(String videoUrl) {
		// Start url and end url share the videoUrl parameter and differ only in the second code,
		// 40 here and 41 in reportVideoUrlEnd.
		sendPingback(new PageAction(21, 40, new StringParam("videoUrl", videoUrl)));
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	public static void reportVideoUrlEnd(String videoUrl) {
		sendPingback(new PageAction(21, 41, new StringParam("videoUrl", videoUrl)));
	}

}
