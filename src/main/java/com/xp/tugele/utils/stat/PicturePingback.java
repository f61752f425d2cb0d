/*
 * Reports picture-page events. Each public method builds a PageAction from two fixed codes and at
 * most two parameters (categoryId, picUrl, fromPage, statusId, recommendId, userId or word), then
 * forwards it through sendPingback to AppPingback. Methods with numbered suffixes share a
 * parameter shape but differ in their codes. The class keeps no state, so calls may come in any
 * order.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import chen.xp.tugele.pingback.param.StringParam;
import com.xp.tugele.utils.pingback.AppPingback;

public class PicturePingback {

	public static void reportPicOpen() {
		sendPingback(new PageAction(27, 1));
	}

	public static void reportPicStatus(int statusId) {
		sendPingback(new PageAction(13, 29, new IntParam("statusId", statusId)));
	}

	public static void reportPicCategoryUrl(int categoryId, String picUrl) {
		// The three category-url variants all use first code 26 and differ only in the second
		// code: 3 here, 4 and 5 in the Two and Three variants.
		sendPingback(new PageAction(26, 3, new IntParam("categoryId", categoryId),
				new StringParam("picUrl", picUrl)));
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	public static void reportPicUrl(String picUrl) {
		// The picUrl-only events use first code 27 with second codes 3, 4 and 5 for the plain, Two
		// and Three variants. Four, Five and Six use first code 28 with second codes 3, 4 and 5.
		sendPingback(new PageAction(27, 3, new StringParam("picUrl", picUrl)));
	}

	public static void reportPicClose() {
		sendPingback(new PageAction(28, 1));
	}

	public static void reportPicFromPage(int fromPage) {
		// fromPage is sent under first code 20; the Two variant changes only the second code, from
		// 1 to 27.
		sendPingback(new PageAction(20, 1, new IntParam("fromPage", fromPage)));
	}

	public static void reportPicCategoryUrlTwo(int categoryId, String picUrl) {
		sendPingback(new PageAction(26, 4, new IntParam("categoryId", categoryId),
				new StringParam("picUrl", picUrl)));
	}

	public static void reportPicUrlTwo(String picUrl) {
		sendPingback(new PageAction(27, 4, new StringParam("picUrl", picUrl)));
	}

	public static void reportPicShare() {
		// First code 35 is shared by share (1, 3), refresh (5, 4) and reportPicWordTwo (2), so
		// only the second code separates these events.
		sendPingback(new PageAction(35, 1));
	}

	public static void reportPicFromPageTwo(int fromPage) {
		sendPingback(new PageAction(20, 27, new IntParam("fromPage", fromPage)));
	}

	public static void reportPicCategoryUrlThree(int categoryId, String picUrl) {
		sendPingback(new PageAction(26, 5, new IntParam("categoryId", categoryId),
				new StringParam("picUrl", picUrl)));
	}

	public static void reportPicUrlThree(String picUrl) {
		sendPingback(new PageAction(27, 5, new StringParam("picUrl", picUrl)));
	}

	public static void reportPicShareEnd() {
		sendPingback(new PageAction(35, 3));
	}

	public static void reportPicCategory(int categoryId) {
		sendPingback(new PageAction(26, 1, new IntParam("categoryId", categoryId)));
	}

	public static void reportPicUrlFour(String picUrl) {
		sendPingback(new PageAction(28, 3, new StringParam("picUrl", picUrl)));
	}

	public static void reportPicRefresh() {
		sendPingback(new PageAction(35, 5));
	}

	public static void reportPicRecommend(int recommendId) {
		// The recommendId events use first code 34 with second codes 1, 3, 4 and 5 for the plain,
		// Two, Three and Four variants. Five, Six and Seven use first code 39 with second codes 3,
		// 5 and 4.
		sendPingback(new PageAction(34, 1, new IntParam("recommendId", recommendId)));
	}

	public static void reportPicUrlFive(String picUrl) {
		sendPingback(new PageAction(28, 4, new StringParam("picUrl", picUrl)));
	}

	public static void reportPicRefreshEnd() {
		sendPingback(new PageAction(35, 4));
	}

	public static void reportPicRecommendTwo(int recommendId) {
		sendPingback(new PageAction(34, 3, new IntParam("recommendId", recommendId)));
	}

	public static void reportPicUrlSix(String picUrl) {
		sendPingback(new PageAction(28, 5, new StringParam("picUrl", picUrl)));
	}

	public static void reportPicRecommendThree(int recommendId) {
		sendPingback(new PageAction(34, 4, new IntParam("recommendId", recommendId)));
	}

	public static void reportPicUser(String userId) {
		sendPingback(new PageAction(31, 20, new StringParam("userId", userId)));
	}

	public static void reportPicRecommendFour(int recommendId) {
		sendPingback(new PageAction(34, 5, new IntParam("recommendId", recommendId)));
	}

	public static void reportPicWord(String word) {
		// The word events differ only in their first code: 29, 35, 30 and 37 for the plain, Two,
		// Three and Four variants. Each uses second code 2.
		sendPingback(new PageAction(29, 2, new StringParam("word", word)));
	}

	public static void reportPicRecommendFive(int recommendId) {
		sendPingback(new PageAction(39, 3, new IntParam("recommendId", recommendId)));
	}

	public static void reportPicWordTwo(String word) {
		sendPingback(new PageAction(35, 2, new StringParam("word", word)));
	}

	public static void reportPicRecommendSix(int recommendId) {
		sendPingback(new PageAction(39, 5, new IntParam("recommendId", recommendId)));
	}

	public static void reportPicWordThree(String word) {
		sendPingback(new PageAction(30, 2, new StringParam("word", word)));
	}

	public static void reportPicRecommendSeven(int recommendId) {
		sendPingback(new PageAction(39, 4, new IntParam("recommendId", recommendId)));
	}

	public static void reportPicWordFour(String word) {
		sendPingback(new PageAction(37, 2, new StringParam("word", word)));
	}

}
