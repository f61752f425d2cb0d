/*
 * Reports category events under page code 21: a start event with no parameters, and a timed event
 * carrying the category id and name as strings plus an int time. Both go through the private
 * sendPingback to AppPingback.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import chen.xp.tugele.pingback.param.StringParam;
import com.xp.tugele.utils.pingback.AppPingback;

public class CategoryTimePingback {

	public static void reportCategoryStart() {
		sendPingback(new PageAction(21, 39));
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	/**
	 * The category id is sent as a string parameter here. Time is passed through as given, with no
	 * unit conversion.
	 */
	public static void reportCategoryNameTime(String categoryId, String categoryName, int time) {
		sendPingback(new PageAction(21, 14, new StringParam("categoryId", categoryId), new StringParam("categoryName",
				categoryName), new IntParam("time", time)));
	}
}
