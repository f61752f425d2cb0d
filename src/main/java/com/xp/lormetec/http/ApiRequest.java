package com.xp.lormetec.http;

import com.lormetec.apt.service.http.RequestHandler;

import java.util.Map;

/**
 * One-off downloads, such as a font file: the handler gets (byte[] body, Map of response headers)
 * on the main thread, or a failure.
 */
public class ApiRequest {

    public static void download(String url, Map<String, String> params, RequestHandler listener) {
        HttpClient.requestBytes(url, params, listener, null);
    }
}
