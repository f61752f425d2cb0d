/*
 * Callback that works on an open HttpURLConnection and returns a result.
 */
package com.xp.lormetec.http.connection.handler;

import java.net.HttpURLConnection;

public interface ConnectionHandler {
	Object handle(HttpURLConnection connection,Object... objects);
}
