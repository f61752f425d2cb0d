/*
 * Reads the whole response body into memory and returns it decoded as UTF-8, or null if reading
 * fails.
 */
package com.xp.lormetec.http.connection.handler;

import com.xp.lormetec.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class StringResponseHandler implements ConnectionHandler {
	
	private InputStream stream;

	@Override
	public Object handle(HttpURLConnection connection, Object... objects) {
		// An IOException anywhere before decoding leaves this null, so a partly read body is
		// discarded.
		String result = null;
		try {
			stream = connection.getInputStream();
			if (stream != null) {
				byte[] buffer = new byte[8192];
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				while (true) {
					int size = stream.read(buffer);
					if (size == -1) {
						break;
					}
					outputStream.write(buffer, 0, size);
				}
				byte[] array = outputStream.toByteArray();
				// When debugging is off, an empty string is passed, so the message is never built.
				DebugLog.log("ReadHttpHandler", DebugLog.isDebug() ? "array.length = " + array.length: "");
				// Any charset the response declares is ignored; the bytes are always decoded as
				// UTF-8.
				result = new String(outputStream.toByteArray(), 0,array.length, "UTF-8");
				outputStream.close();
			}
		} catch (IOException e) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		DebugLog.log("ReadHttpHandler", DebugLog.isDebug() ? "result = " + result : "");
		return result;
	}

}
