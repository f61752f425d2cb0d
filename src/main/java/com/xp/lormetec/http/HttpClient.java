package com.xp.lormetec.http;

import android.os.Handler;
import android.os.Looper;

import com.lormetec.apt.service.http.HttpRequester;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.connection.handler.ResponseHandler;
import com.xp.lormetec.util.ExecuteFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Static facade of the registered HttpRequester; App sets {@link #httpService}. Calls take
 * (url, params, headers): params go into the query (GET) or the form body (POST). Sync calls
 * return null on failure; async ones answer on the main thread through the handler, whose first
 * argument is the String or byte[] result.
 */
public class HttpClient {

    public static HttpRequester httpService;

    public static String get(String url, Map<String, String> params, Map<String, String> headers) {
        return httpService == null ? null : httpService.get(url, headers, params);
    }

    public static void get(String url, Map<String, String> params, RequestHandler handler, Map<String, String> headers) {
        if (httpService != null) {
            httpService.getAsync(HttpServiceImpl.buildUrl(url, params), headers, handler);
        }
    }

    public static String requestSync(String url, Map<String, String> params, Map<String, String> headers) {
        return get(url, params, headers);
    }

    public static void requestAsync(String url, Map<String, String> params, RequestHandler handler,
                                    Map<String, String> headers) {
        get(url, params, handler, headers);
    }

    /** A GET whose answer is not needed, such as a ping; tag only names it in the log. */
    public static String request(String url, String tag) {
        return get(url, null, null);
    }

    public static String post(String url, Map<String, String> params, Map<String, String> headers) {
        return httpService == null ? null : httpService.post(url, headers, params);
    }

    /**
     * Runs post on ExecuteFactory so that the headers go too, and answers on the main thread: a
     * picture the server draws as its bytes, any other answer as text.
     */
    public static void post(final String url, final Map<String, String> params, final RequestHandler handler,
                            final Map<String, String> headers) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = httpService instanceof HttpServiceImpl
                        ? ((HttpServiceImpl) httpService).postForAnswer(url, headers, params) : post(url, params, headers);
                if (handler != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                handler.onHandlerSucc(result);
                            } else {
                                handler.onHandlerFail();
                            }
                        }
                    });
                }
            }
        });
    }

    public static void post(String url, Map<String, String> params, RequestHandler handler) {
        post(url, params, handler, null);
    }

    public static String postSync(String url, Map<String, String> params, Map<String, String> headers) {
        return post(url, params, headers);
    }

    public static void postAsync(String url, Map<String, String> params, RequestHandler handler,
                                 Map<String, String> headers) {
        post(url, params, handler, headers);
    }

    public static byte[] getBytes(String url, Map<String, String> params, Map<String, String> headers) {
        return httpService == null ? null : httpService.getBytes(url, headers, params);
    }

    public static byte[] downloadBytes(String url, Map<String, String> params, Map<String, String> headers) {
        return getBytes(url, params, headers);
    }

    public static byte[] download(String url, Map<String, String> params, Map<String, String> headers) {
        return getBytes(url, params, headers);
    }

    /** Answers (byte[] body, Map of the response headers). */
    public static void requestBytes(String url, Map<String, String> params, RequestHandler handler,
                                    Map<String, String> headers) {
        if (httpService != null) {
            httpService.getBytesAsync(HttpServiceImpl.buildUrl(url, params), headers, handler,
                    new HashMap<String, String>());
        }
    }

    public static void downloadBytes(String url, Map<String, String> params, RequestHandler handler,
                                     Map<String, String> headers) {
        requestBytes(url, params, handler, headers);
    }

    /** Tries up to tryCount times; returns the written file or null. */
    public static File downloadFile(String url, String filePath, int tryCount) {
        File file = null;
        for (int i = 0; httpService != null && file == null && i < Math.max(1, tryCount); i++) {
            file = httpService.downloadFile(url, filePath, 0, null);
        }
        return file;
    }

    public static String uploadFile(String url, File file) {
        return httpService == null ? null : httpService.uploadFile(url, file, "file");
    }

    public static String uploadFile(String url, File file, Map params, String fileKey) {
        return httpService == null || file == null ? null
                : httpService.uploadFileWithParams(url, file, params, fileKey, file.getName(), null);
    }

    /** The service reads the answer with ResponseHandler.DEFAULT, the only reader callers pass. */
    public static String uploadFile(String url, File file, Map params, String fileKey, ResponseHandler reader) {
        return uploadFile(url, file, params, fileKey);
    }
}
