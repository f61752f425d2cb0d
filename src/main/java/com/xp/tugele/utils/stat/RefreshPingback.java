/*
 * Logs a refresh event with its type, then reports the type and word id through RefreshParams.
 */
package com.xp.tugele.utils.stat;

import com.xp.lormetec.log.DebugLog;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.RefreshParams;

public class RefreshPingback {

	public static void reportRefreshType(int type,String wordId) {
		// The message is built only when debug logging is on; otherwise an empty string is passed
		// and no concatenation happens.
		DebugLog.log("PingbackUtils_3_0_6", DebugLog.isDebugEnabled() ? "pingRefreshData type = " + type : "");
		AppPingback.sendPingback(new RefreshParams(24, 21, type,wordId));
	}

}
