package com.xp.lormetec.http.connection.handler;

import java.net.HttpURLConnection;

/**
 * Reads a response. DEFAULT gives the body as a UTF-8 String, with a fresh StringResponseHandler
 * for each call, so it may serve concurrent requests.
 */
public interface ResponseHandler extends ConnectionHandler {
    ResponseHandler DEFAULT = new ResponseHandler() {
        @Override
        public Object handle(HttpURLConnection connection, Object... objects) {
            return new StringResponseHandler().handle(connection, objects);
        }
    };
}
