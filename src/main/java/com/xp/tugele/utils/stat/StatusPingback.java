/*
 * Reports status and from-page events as PageAction objects forwarded through sendPingback to
 * AppPingback. The status methods take the page type from the caller and add a fixed second code
 * of 30, 32 or 34. The from-page methods use the fixed page codes 56 and 49.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import chen.xp.tugele.pingback.param.StringParam;
import com.xp.tugele.utils.pingback.AppPingback;

public class StatusPingback {

	public static int pendingStatus;

	public static int firstPage;

	public static void reportStatusOnly(int pageType) {
		sendPingback(new PageAction(pageType, 30));
	}

	public static void reportStatusCode(int pageType, int code) {
		// The code is sent under the statusId key, as in PicturePingback.reportPicStatus, but here
		// the page type comes from the caller.
		sendPingback(new PageAction(pageType, 34, new IntParam("statusId", code)));
	}

	public static void reportWordFromPage(int fromPage, String word) {
		sendPingback(new PageAction(56, 1, new StringParam("word", word), new IntParam("fromPage", fromPage)));
	}

	public static void reportCategoryFromPage(int fromPage, String categoryName, int categoryId) {
		// Uses page 49 with code 1, the same pair as ExpPackagePingback.reportExpPackageAlt, but
		// carries category parameters instead of a package map.
		sendPingback(new PageAction(49, 1, new IntParam("categoryId", categoryId), new StringParam("categoryName",
				categoryName), new IntParam("fromPage", fromPage)));
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	public static void reportStatusSecond(int pageType) {
		sendPingback(new PageAction(pageType, 32));
	}
}
