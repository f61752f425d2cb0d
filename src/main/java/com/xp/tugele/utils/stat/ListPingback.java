/*
 * Reports list-page events: start and end markers, plus category show and click events that carry
 * a categoryId. Each is a PageAction sent through sendPingback to AppPingback.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import com.xp.tugele.utils.pingback.AppPingback;

public class ListPingback {

	public static void reportListStart() {
		sendPingback(new PageAction(21, 33));
	}

	public static void reportListCategory(int categoryId) {
		sendPingback(new PageAction(49, 9, new IntParam("categoryId", categoryId)));
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	public static void reportListEnd() {
		sendPingback(new PageAction(49, 15));
	}

	public static void reportListCategoryClick(int categoryId) {
		// Click and show use different first codes, 48 here and 47 below, with the same second
		// code 1, so the first code alone separates them.
		sendPingback(new PageAction(48, 1, new IntParam("categoryId", categoryId)));
	}

	public static void reportListCategoryShow(int categoryId) {
		sendPingback(new PageAction(47, 1, new IntParam("categoryId", categoryId)));
	}

}
