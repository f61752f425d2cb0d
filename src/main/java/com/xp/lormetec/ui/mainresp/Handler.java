/*
 * Base link of a chain of handlers for intents reaching MainActivity. Each handler either acts on
 * the intent or passes it to nextHandler, and the chain ends at a handler whose nextHandler is
 * null.
 */
package com.xp.lormetec.ui.mainresp;

import android.content.Intent;

import com.xp.lormetec.ui.MainActivity;

public abstract class Handler {
	/**
	 * Null ends the chain; set with setNextHandler before requests arrive.
	 */
	protected Handler nextHandler;

	public abstract void handleRequest(MainActivity activity, Intent intent);

	public void setNextHandler(Handler handler) {
		nextHandler = handler;
	}
	
	public Handler getNextHandler() {
		return nextHandler;
	}
	
}
