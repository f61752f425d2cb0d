/*
 * HTTP operations offered as a Service: blocking methods return a body string, raw bytes or a
 * file, while the async variants report through a RequestHandler instead of returning a value.
 */
package com.lormetec.apt.service.http;

import com.lormetec.apt.service.Service;

import java.io.File;
import java.util.Map;

/**
 * @desc 请求接口
 *
 */
public interface HttpRequester extends Service {
    /**
     * Blocking call that takes a target directory, a connection timeout and a check code alongside
     * the url, and returns the resulting File.
     */
    File downloadFile(String url, String dir, int connTimeout, String checkCode);

    void downloadAsync(String url, String param, RequestHandler handler, Map<String, String> rollBackMap);

    void setCookie(String url, String cookieValue);
    void postAsync(String url, Map<String, String> data, RequestHandler handler,
                   Map<String, String> callbackTaskMap);
    /**
     * Blocking post with separate header-style property and parameter maps; the response comes
     * back as a String.
     */
    String post(String url, Map<String, String> property,Map<String,String> params);
    void uploadAsync(String url, Map<String, String> pathsMap, RequestHandler handler,
                     Map<String, String> callBackTaskMap);
    byte[] getBytes(final String url, final Map<String, String> headers, final Map<String, String> params);

    void getBytesAsync(final String url, final Map<String, String> headers,
                       final RequestHandler requestHandler, final Map<String, String> callBackTaskMap);
    void getAsync(String url, Map<String, String> headers, RequestHandler handler);
    String get(String url, Map<String, String> headers, Map<String, String> queries);
    String uploadFile(String url, File file, String fileKey);
    /**
     * params is a raw Map, so its key and value types go unchecked at compile time.
     */
    String uploadFileWithParams(String url, File file, Map params, String fileKey,String fileName,String parmasKey);
}
