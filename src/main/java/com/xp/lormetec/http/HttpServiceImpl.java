package com.xp.lormetec.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lormetec.apt.service.http.HttpRequester;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.connection.HttpConnector;
import com.xp.lormetec.http.connection.handler.ByteArrayUploadHandler;
import com.xp.lormetec.http.connection.handler.ConnectionHandler;
import com.xp.lormetec.http.connection.handler.FileDownloadHandler;
import com.xp.lormetec.http.connection.handler.ResponseHandler;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ExecuteFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "HttpService" registered by HttpServiceProvider: HttpRequester on HttpConnector and the
 * connection handlers. Sync calls block and return null on failure; async calls run on
 * ExecuteFactory and answer on the main thread, result first, then the caller's map.
 */
public class HttpServiceImpl implements HttpRequester {
    private static final String TAG = "HttpServiceImpl";
    private static final String BOUNDARY = "----lormetecFormBoundary";

    private final Map<String, String> cookies = new ConcurrentHashMap<String, String>();
    private Handler mainHandler;

    @Override
    public void initService(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Reads the whole body as bytes and copies the response headers into the map given. */
    private static class BytesHandler implements ConnectionHandler {
        private final Map<String, String> headers;

        BytesHandler(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Object handle(HttpURLConnection connection, Object... objects) {
            if (headers != null) {
                for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                    if (e.getKey() != null && !e.getValue().isEmpty()) {
                        headers.put(e.getKey(), e.getValue().get(0));
                    }
                }
            }
            InputStream in = null;
            try {
                in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int size;
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                return out.toByteArray();
            } catch (IOException e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encode(params);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    // UTF-8 is always there
                }
            }
        }
        return sb.toString();
    }

    private void addHeaders(String url, HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
        }
        String cookie = cookies.get(host(url));
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
    }

    private static String host(String url) {
        try {
            return new URL(url).getHost();
        } catch (IOException e) {
            return url;
        }
    }

    private Object read(String url, Map<String, String> headers, ConnectionHandler reader) {
        HttpConnector connector = new HttpConnector(url, "GET");
        HttpURLConnection connection = connector.openConnection2();
        if (connection == null) {
            return null;
        }
        addHeaders(url, connection, headers);
        return connector.execute(null, reader);
    }

    private Object send(String url, Map<String, String> headers, String contentType, byte[] body) {
        return send(url, headers, contentType, body, ResponseHandler.DEFAULT);
    }

    private Object send(String url, Map<String, String> headers, String contentType, byte[] body,
                        ConnectionHandler reader) {
        HttpConnector connector = new HttpConnector(url, "POST");
        ByteArrayUploadHandler writer = new ByteArrayUploadHandler(body);
        HttpURLConnection connection = connector.openUploadConnection(writer.getLength());
        if (connection == null) {
            return null;
        }
        addHeaders(url, connection, headers);
        connection.setRequestProperty("Content-Type", contentType);
        return connector.execute(writer, reader);
    }

    @Override
    public String get(String url, Map<String, String> headers, Map<String, String> queries) {
        DebugLog.log(TAG, DebugLog.isDebug() ? "get " + url : "");
        return (String) read(buildUrl(url, queries), headers, ResponseHandler.DEFAULT);
    }

    @Override
    public byte[] getBytes(String url, Map<String, String> headers, Map<String, String> params) {
        return (byte[]) read(buildUrl(url, params), headers, new BytesHandler(null));
    }

    @Override
    public String post(String url, Map<String, String> property, Map<String, String> params) {
        DebugLog.log(TAG, DebugLog.isDebug() ? "post " + url : "");
        try {
            return (String) send(url, property, "application/x-www-form-urlencoded; charset=UTF-8",
                    encode(params).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public String uploadFile(String url, File file, String fileKey) {
        return uploadFileWithParams(url, file, null, fileKey, file == null ? null : file.getName(), null);
    }

    /**
     * Sends one multipart body: each param as a field (under "parmasKey[name]" when parmasKey is
     * given), then the file under fileKey.
     */
    @Override
    public String uploadFileWithParams(String url, File file, Map params, String fileKey, String fileName,
                                       String parmasKey) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (params != null) {
                for (Object o : params.entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    String name = parmasKey == null ? String.valueOf(e.getKey()) : parmasKey + "[" + e.getKey() + "]";
                    body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                            + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
                }
            }
            body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                    + (fileKey == null ? "file" : fileKey) + "\"; filename=\""
                    + (fileName == null ? file.getName() : fileName)
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int size;
                while ((size = in.read(buffer)) != -1) {
                    body.write(buffer, 0, size);
                }
            } finally {
                in.close();
            }
            body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            return (String) send(url, null, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
        } catch (IOException e) {
            DebugLog.log(TAG, DebugLog.isDebug() ? "upload e = " + e : "");
            return null;
        }
    }

    /**
     * dir is the file to write, or a directory that gets the URL's last path segment. A non-empty
     * checkCode is the MD5 (hex) the file must have; a file that differs is deleted.
     */
    @Override
    public File downloadFile(String url, String dir, int connTimeout, String checkCode) {
        File target = new File(dir);
        if (target.isDirectory()) {
            String name = url.substring(url.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            target = new File(target, query >= 0 ? name.substring(0, query) : name);
        }
        HttpConnector connector = new HttpConnector(url, "GET");
        HttpURLConnection connection = connector.openConnection2();
        if (connection == null) {
            return null;
        }
        if (connTimeout > 0) {
            connection.setConnectTimeout(connTimeout);
        }
        addHeaders(url, connection, null);
        File file = (File) connector.execute(null, new FileDownloadHandler(target.getAbsolutePath()));
        if (file != null && checkCode != null && checkCode.length() > 0 && !checkCode.equalsIgnoreCase(md5(file))) {
            file.delete();
            return null;
        }
        return file;
    }

    private static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int size;
                while ((size = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, size);
                }
            } finally {
                in.close();
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void setCookie(String url, String cookieValue) {
        if (cookieValue == null) {
            cookies.remove(host(url));
        } else {
            cookies.put(host(url), cookieValue);
        }
    }

    /** A form POST whose answer is a picture's bytes when the server sends a picture, else its text. */
    Object postForAnswer(String url, Map<String, String> property, Map<String, String> params) {
        try {
            return send(url, property, "application/x-www-form-urlencoded; charset=UTF-8",
                    encode(params).getBytes("UTF-8"), new ConnectionHandler() {
                        @Override
                        public Object handle(HttpURLConnection connection, Object... objects) {
                            String type = connection.getContentType();
                            return (type != null && type.startsWith("image/") ? new BytesHandler(null)
                                    : ResponseHandler.DEFAULT).handle(connection, objects);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** Calls the handler on the main thread: success with the result and extra, else fail. */
    private void answer(final RequestHandler handler, final Object result, final Object extra) {
        if (handler == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    handler.onHandlerSucc(result, extra);
                } else {
                    handler.onHandlerFail(extra);
                }
            }
        };
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    @Override
    public void getAsync(final String url, final Map<String, String> headers, final RequestHandler handler) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                answer(handler, get(url, headers, null), null);
            }
        });
    }

    @Override
    public void postAsync(final String url, final Map<String, String> data, final RequestHandler handler,
                          final Map<String, String> callbackTaskMap) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                answer(handler, post(url, null, data), callbackTaskMap);
            }
        });
    }

    /** The response headers are put into callBackTaskMap (or a new map) and handed back with the bytes. */
    @Override
    public void getBytesAsync(final String url, final Map<String, String> headers, final RequestHandler requestHandler,
                              final Map<String, String> callBackTaskMap) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> responseHeaders = callBackTaskMap != null ? callBackTaskMap
                        : new HashMap<String, String>();
                answer(requestHandler, read(url, headers, new BytesHandler(responseHeaders)), responseHeaders);
            }
        });
    }

    /** param is the file path to write. */
    @Override
    public void downloadAsync(final String url, final String param, final RequestHandler handler,
                              final Map<String, String> rollBackMap) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                answer(handler, downloadFile(url, param, 0, null), rollBackMap);
            }
        });
    }

    /** pathsMap maps each form field name to the path of a file to send; the last answer is handed back. */
    @Override
    public void uploadAsync(final String url, final Map<String, String> pathsMap, final RequestHandler handler,
                            final Map<String, String> callBackTaskMap) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                if (pathsMap != null) {
                    for (Map.Entry<String, String> e : pathsMap.entrySet()) {
                        result = uploadFile(url, new File(e.getValue()), e.getKey());
                        if (result == null) {
                            break;
                        }
                    }
                }
                answer(handler, result, callBackTaskMap);
            }
        });
    }
}
