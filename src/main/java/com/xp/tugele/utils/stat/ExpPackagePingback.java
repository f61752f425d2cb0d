/*
 * Reports expression-package events, mostly as PageAction objects built from fixed codes and
 * forwarded via sendPingback to AppPingback. The package reports read the statics firstPage,
 * defaultCardId and defaultCardName, which callers must set beforehand; PicPackagePingback reads
 * them too. When firstPage is 79, card entries are added, falling back to the defaults if cardId
 * is -1. An expPackageId of -1 leaves out the package id and name.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import chen.xp.tugele.pingback.param.StringParam;
import com.xp.tugele.utils.pingback.AppPingback;

import java.util.HashMap;
import java.util.Map;

public class ExpPackagePingback {

	public static void reportExpStart() {
		sendPingback(new PageAction(70, 1));
	}

	// 来源页
	public static void reportExpFromPage(int fromPage) {
		sendPingback(new PageAction(74, 1, new IntParam("fromPage", fromPage)));
	}

	public static void reportExpTopic(int fromPage, int topicId) {
		sendPingback(new PageAction(41, 1, new IntParam("topicId", topicId), new IntParam("fromPage", fromPage)));
	}

	public static void reportExpCounts(int tipCount, int categoryCount, int tagCount) {
		// Builds a plain string map rather than typed params, so each count is sent as its decimal
		// string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromPage", String.valueOf(tipCount));
		params.put("categoryCount", String.valueOf(categoryCount));
		params.put("tagCount", String.valueOf(tagCount));
		sendPingback(new PageAction(76, 52, params));
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	/**
	 * Sends under the caller's pageType and id. The map always holds firstPage, fromPage and
	 * expPackageType, plus up to four more entries. Example: firstPage 79, cardId -1 and
	 * expPackageId 5 give cardId = defaultCardId, cardName = defaultCardName, expPackageId "5" and
	 * the given name, seven entries in all.
	 */
	public static void reportExpPackage(int pageType, int id, int fromPage, int expPackageType, long expPackageId,
			String expPackageName, int cardId, String cardName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("firstPage", String.valueOf(firstPage));
		params.put("fromPage", String.valueOf(fromPage));
		params.put("expPackageType", String.valueOf(expPackageType));
		if (firstPage == 79) {
			// cardId is an int and defaultCardId a long, so the conditional promotes to long
			// before String.valueOf. The same -1 test picks both the id and the name, keeping them
			// paired.
			params.put("cardId", String.valueOf(cardId != -1 ? cardId : defaultCardId));
			params.put("cardName", cardId != -1 ? cardName : defaultCardName);
		}
		if (expPackageId != -1) {
			params.put("expPackageId", String.valueOf(expPackageId));
			params.put("expPackageName", expPackageName);
		}
		sendPingback(new PageAction(pageType, id, params));

	}

	/**
	 * Builds the same map as reportExpPackage with a different argument order, but always sends it
	 * under the fixed codes 49 and 1.
	 */
	public static void reportExpPackageAlt(int expPackageType, long expPackageId, String expPackageName, int fromPage,
			int cardId, String cardName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("firstPage", String.valueOf(firstPage));
		params.put("fromPage", String.valueOf(fromPage));
		params.put("expPackageType", String.valueOf(expPackageType));
		if (firstPage == 79) {
			params.put("cardId", String.valueOf(cardId != -1 ? cardId : defaultCardId));
			params.put("cardName", cardId != -1 ? cardName : defaultCardName);
		}
		if (expPackageId != -1) {
			params.put("expPackageId", String.valueOf(expPackageId));
			params.put("expPackageName", expPackageName);
		}
		sendPingback(new PageAction(49, 1, params));
	}

	/**
	 * themeId is turned into its decimal string and sent as a StringParam, so the long value is
	 * never narrowed to int.
	 */
	public static void reportThemeSelected(long themeId, String themeName) {
		sendPingback(new PageAction(88, 1, new StringParam("themeId", String.valueOf(themeId)), new StringParam(
				"themeName", themeName)));
	}

	public static void reportExpEnd() {
		sendPingback(new PageAction(70, 51));
	}

	public static void reportExpRefresh() {
		sendPingback(new PageAction(67, 1));
	}

	public static void reportExpRefreshEnd() {
		sendPingback(new PageAction(74, 55));
	}

	/**
	 * Zero until assigned, so the card branches stay off until a caller stores 79.
	 */
	public static int firstPage;

	/**
	 * Fallback card id, used only when firstPage is 79 and the caller passes cardId -1.
	 */
	public static long defaultCardId;

	/**
	 * Fallback card name paired with defaultCardId; it is null until assigned, and in that case a
	 * null value is put into the map.
	 */
	public static String defaultCardName;
}
