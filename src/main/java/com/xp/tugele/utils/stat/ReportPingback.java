/*
 * Reports counts and flags through five param classes, each sent via the private sendPingback to
 * AppPingback. Only reportPositiveCount filters its input; every other method sends what it is
 * given.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.PageTimeParams;
import com.xp.tugele.utils.pingback.params.PicUrlParams;
import com.xp.tugele.utils.pingback.params.SquareStatusParams;
import com.xp.tugele.utils.pingback.params.UserParams;
import com.xp.tugele.utils.pingback.params.UserStatusParams;

public class ReportPingback {

	public static void reportPositiveCount(int count) {
		// Zero or negative counts send nothing. For example, count 0 is dropped, while count 3 is
		// sent with values 14 and 16.
		if (count > 0) {
			sendPingback(new PageTimeParams(14, 16, count));
		}
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	public static void reportNamedCount(String expName, int count) {
		sendPingback(new UserStatusParams(21, expName, count));
	}

	public static void reportNamedFlag(String expName, boolean flag) {
		sendPingback(new UserParams(20, expName, flag));
	}

	public static void reportNamedFlagWithId(String expName, boolean flag, Integer imageId) {
		// The three flag-with-id methods pass 3, 5 and 4 as the first value to PicUrlParams, each
		// with 8 after the name. The boxed imageId is passed as given.
		sendPingback(new PicUrlParams(3, expName, 8, flag, imageId));
	}

	public static void reportFlagAndCount(boolean flag, int imageId) {
		sendPingback(new SquareStatusParams(1, 13, flag, imageId));
	}

	public static void reportSecondaryCount(int count) {
		// Secondary and tertiary counts reuse PageTimeParams with 14 and then 12 or 13. Unlike
		// reportPositiveCount, they are sent even when the count is zero or negative.
		sendPingback(new PageTimeParams(14, 12, count));
	}

	public static void reportNamedSecondary(String expName, int count) {
		sendPingback(new UserStatusParams(22, expName, count));
	}

	public static void reportNamedSecondaryFlag(String expName, boolean flag, Integer imageId) {
		sendPingback(new PicUrlParams(5, expName, 8, flag, imageId));
	}

	public static void reportTertiaryCount(int count) {
		sendPingback(new PageTimeParams(14, 13, count));
	}

	public static void reportNamedTertiaryFlag(String expName, boolean flag, Integer imageId) {
		sendPingback(new PicUrlParams(4, expName, 8, flag, imageId));
	}

}
