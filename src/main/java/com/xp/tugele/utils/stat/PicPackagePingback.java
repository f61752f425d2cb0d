/*
 * Reports picture-package events. reportPicPackage builds a string map sized to the entries it
 * will hold and sends it under the caller's pageType and id. reportPicPackageDefault fills
 * firstPage from ExpPackagePingback.firstPage. Card fallbacks come from that same class, so those
 * statics must be set first.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import com.xp.tugele.utils.pingback.AppPingback;

import java.util.HashMap;
import java.util.Map;

public class PicPackagePingback {

	public static void reportPicPackageStart() {
		sendPingback(new PageAction(2, 1));
	}

	public static void reportPicPackageTime(int time) {
		sendPingback(new PageAction(2, 14, new IntParam("time", time)));
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	public static void reportPicPackageEnd() {
		sendPingback(new PageAction(45, 1));
	}

	public static void reportPicPackage(int pageType, int id, String picUrl, int fromPage, int firstPage,
			int expPackageType, long cardId, String cardName, long expPackageId, String expPackageName) {
		// initial capacity follows the number of entries put below
		int size = 6;
		// Example: firstPage 79 and expPackageId -1 give 6 + 2 - 2 = 6 entries: picUrl, firstPage,
		// fromPage, expPackageType, cardId and cardName.
		if (firstPage == 79) {
			size += 2;
		}
		if (expPackageId == -1) {
			size -= 2;
		}
		// only page 49 reports the given package type
		if (pageType != 49) {
			// Example: pageType 45 with expPackageType 3 reports 1, while pageType 49 keeps the 3.
			expPackageType = 1;
		}
		Map<String, String> params = new HashMap<String, String>(size);
		params.put("picUrl", picUrl);
		params.put("firstPage", String.valueOf(firstPage));
		params.put("fromPage", String.valueOf(fromPage));
		params.put("expPackageType", String.valueOf(expPackageType));
		if (firstPage == 79) {
			// Here firstPage is a parameter rather than the static, while the fallbacks still come
			// from ExpPackagePingback. A cardId of -1 selects both default fields together.
			params.put("cardId", String.valueOf(cardId != -1 ? cardId : ExpPackagePingback.defaultCardId));
			params.put("cardName", cardId != -1 ? cardName : ExpPackagePingback.defaultCardName);
		}
		if (expPackageId != -1) {
			params.put("expPackageId", String.valueOf(expPackageId));
			params.put("expPackageName", expPackageName);
		}
		sendPingback(new PageAction(pageType, id, params));
	}

	public static void reportPicPackageDefault(int pageType, int id, String picUrl, int fromPage, int expPackageType,
			int cardId, String cardName, int expPackageId, String expPackageName) {
		// The int cardId and expPackageId widen to long on this call, so -1 stays -1 and the
		// sentinel checks in reportPicPackage still match.
		reportPicPackage(pageType, id, picUrl, fromPage, ExpPackagePingback.firstPage, expPackageType, cardId,
				cardName, expPackageId, expPackageName);
	}

}
