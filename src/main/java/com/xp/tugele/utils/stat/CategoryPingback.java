/*
 * Sends fixed-code analytics events for category and material screens. Each public method builds a
 * PageAction from a hard-coded pair of numeric codes plus zero to two named int parameters, then
 * hands it to the private sendPingback, which forwards it unchanged to AppPingback. The methods
 * share no state and need no particular call order.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import com.xp.tugele.utils.pingback.AppPingback;

public class CategoryPingback {

	public static void reportMaterialTypeTwo() {
		// Shares codes 60/47 with reportMaterialTypeOne, so only the materialType value (2 here, 1
		// there) tells the two events apart.
		sendPingback(new PageAction(60, 47, new IntParam("materialType", 2)));
	}

	public static void reportCategoryView(int categoryId) {
		sendPingback(new PageAction(8, 36, new IntParam("categoryId", categoryId)));
	}

	public static void reportCategoryWordMode(int categoryId, int wordModeId) {
		sendPingback(new PageAction(65, 10, new IntParam("categoryId", categoryId), new IntParam("wordModeId",
				wordModeId)));
	}

	/**
	 * Every method here reaches AppPingback through this one route, so any change of transport
	 * belongs in this one place.
	 */
	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	public static void reportMaterialTypeOne() {
		sendPingback(new PageAction(60, 47, new IntParam("materialType", 1)));
	}

	public static void reportCategoryClick(int categoryId) {
		sendPingback(new PageAction(65, 1, new IntParam("categoryId", categoryId)));
	}

	public static void reportMaterialDone() {
		sendPingback(new PageAction(60, 48));
	}

	public static void reportCategoryOpen() {
		sendPingback(new PageAction(8, 49));
	}

	public static void reportCategoryClose() {
		sendPingback(new PageAction(8, 50));
	}

}
