/*
 * Handles intents with the Sogou input action by navigating to the intent URI's path. A bundle
 * marks the Sogou source and a flooring page, and the result comes back under REQUEST_CODE.
 * Intents with any other action are passed to the next handler.
 */
package com.xp.lormetec.ui.mainresp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormetec.apt.Navigator;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.MainActivity;

public class SogouInputHandler extends Handler {
	
	private static final String TAG = "SogouInputHandler";
	
	/**
	 * Request code used when navigating, so the result can be told apart.
	 */
	public static final int REQUEST_CODE = 0x3333;
	public static final String SOUGOU_ACTION = "com.xp.lormetec.sogouinput.main";
	public static final String SOGOU_RESULT = "com.xp.lormetec.sogouinput.result";
	public static final String IS_FLOORING_PAGE = "is_flooring_page";
	@Override
	public void handleRequest(MainActivity activity, Intent intent) {
		if (activity == null || intent == null) {
			return;
		}
		// The message is built only when debug logging is on; otherwise an empty string is passed.
		DebugLog.print(TAG, DebugLog.isEnabled() ? "action = " + intent.getAction() : "");
		if (SOUGOU_ACTION.equals(intent.getAction())) {
			Uri data = intent.getData();
			// A matching action with no URI is consumed with no navigation and is not forwarded.
			if (data != null) {
				DebugLog.print(TAG, DebugLog.isEnabled() ? "uri = " + data.toString() + ", path = " + data.getPath() : "");
				Bundle bundle = new Bundle();
				bundle.putBoolean(SOUGOU_ACTION, true);
				bundle.putBoolean(IS_FLOORING_PAGE, true);
				Navigator.navigate(activity, data.getPath(), bundle, REQUEST_CODE, false);
			}
		} else if (nextHandler != null) {
			nextHandler.handleRequest(activity, intent);
		}
	}

}
