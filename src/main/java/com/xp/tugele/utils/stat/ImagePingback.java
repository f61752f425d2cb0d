/*
 * Reports user and image-source events by building PageAction objects from fixed codes and
 * forwarding them through sendPingback to AppPingback. No state is kept between calls.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import chen.xp.tugele.pingback.param.StringParam;
import com.xp.tugele.utils.pingback.AppPingback;

public class ImagePingback {

	public static void reportUserStart() {
		sendPingback(new PageAction(60, 37));
	}

	/**
	 * The caller's code is used as the first PageAction value, with a fixed second value of 6, so
	 * the code chooses which page the event is filed under.
	 */
	public static void reportUserCode(int code) {
		sendPingback(new PageAction(code, 6));
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	/**
	 * userId and pic are sent as given as string parameters; fromPage is sent as an int.
	 */
	public static void reportImageSource(String userId, String pic, int fromPage) {
		sendPingback(new PageAction(17, 23, new StringParam("userId", userId), new StringParam("imageSource", pic),
				new IntParam("fromPage", fromPage)));
	}

	public static void reportUserEnd() {
		sendPingback(new PageAction(60, 38));
	}

	public static void reportUserOpen() {
		sendPingback(new PageAction(62, 4));
	}

	public static void reportUserClose() {
		sendPingback(new PageAction(62, 3));
	}

}
