/*
 * Reports text-input events straight to AppPingback. A start event and a count use
 * BasePingbackParams and TimeParams. Per-text events use SquareStatusParams with first value 1 and
 * a second value that names the action.
 */
package com.xp.tugele.utils.stat;

import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.BasePingbackParams;
import com.xp.tugele.utils.pingback.params.SquareStatusParams;
import com.xp.tugele.utils.pingback.params.TimeParams;

public class TextPingback {

	public static void reportTextStart() {
		AppPingback.sendPingback(new BasePingbackParams(25));
	}

	public static void reportTextInput(String wordText) {
		// Input, clear, submit and cancel all send the word text with first value 1 and differ
		// only in the second value: 22, 23, 24 and 25.
		AppPingback.sendPingback(new SquareStatusParams(1, 22, wordText));
	}

	public static void reportTextInputWithCount(String wordText, Integer wordPkCount) {
		// Uses second value 21 and also passes the count, which is boxed and passed as given.
		AppPingback.sendPingback(new SquareStatusParams(1, 21, wordText, wordPkCount));
	}

	public static void reportTextCount(int count) {
		AppPingback.sendPingback(new TimeParams(26, count));
	}

	public static void reportTextClear(String wordText) {
		AppPingback.sendPingback(new SquareStatusParams(1, 23, wordText));
	}

	public static void reportTextSubmit(String wordText) {
		AppPingback.sendPingback(new SquareStatusParams(1, 24, wordText));
	}

	public static void reportTextCancel(String wordText) {
		AppPingback.sendPingback(new SquareStatusParams(1, 25, wordText));
	}

}
