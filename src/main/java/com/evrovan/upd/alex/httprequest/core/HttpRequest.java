/*
 * Wraps one HTTP request around an Apache DefaultHttpClient built in the constructor, with a
 * thread-safe connection pool, timeouts and a retry handler. Callers add headers and parameters,
 * may set a retry count and a URL listener, then call execute. execute builds a GET or POST from
 * the method code and runs it on a shared three-thread pool when mode is 0, or through a
 * synchronous task otherwise. Each instance owns its client, context and parameter maps. The
 * executor and charset are static and shared by all instances.
 */
package com.evrovan.upd.alex.httprequest.core;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

import com.evrovan.upd.alex.httprequest.params.RequestHeaders;
import com.evrovan.upd.alex.httprequest.params.RequestParams;
import com.evrovan.upd.alex.httprequest.task.AsyncRequestTask;
import com.evrovan.upd.alex.httprequest.task.RetryHandler;
import com.evrovan.upd.alex.httprequest.task.SyncRequestTask;

public class HttpRequest {

    /**
     * HTTP请求的超时毫秒
     */
    private int timeout = 10000;
    /**
     * 每个路由的最大连接数
     */
    private int maxConnections = 5;
    /**
     * socket缓存的大小
     */
    private int bufferSize = 8192;

    /**
     * Never null after construction, because a null argument is replaced by a
     * DefaultRequestCallback.
     */
    private RequestCallback callback;
    private com.evrovan.passportsdk.http.HttpUrlListener listener;
    private String url;
    /**
     * GET请求处理url、POST请求生成请求体所用的参数
     */
    private RequestParams urlParams;
    /**
     * POST请求处理url所用的参数
     */
    private RequestParams postParams;
    /**
     * 所有header参数的包装
     */
    private RequestHeaders headers;
    /**
     * HTTP请求的method：10、11为GET/POST，12为不通知监听的GET
     */
    private int method;
    /**
     * HTTP请求的执行模式。0为异步，其他为同步
     */
    private int mode;
    /**
     * 字符的encode
     */
    private static String charset = "UTF-8";

    /**
     * 线程生成器
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Numbers the pool threads "HttpRequest #1", "HttpRequest #2" and so on, starting at 1.
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpRequest #" + threadCount.getAndIncrement());
            // Network threads run one step below normal priority.
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    };
    /**
     * 执行网络请求的线程池
     */
    private static final Executor executor = Executors.newFixedThreadPool(3, threadFactory);

    public HttpRequest(int mode, int method, String url, RequestCallback callback) {
        this.method = method;
        this.mode = mode;
        this.url = url;
        if (!this.url.startsWith("http"))
            this.url = "http://" + this.url;
        if (callback == null)
            this.callback = new DefaultRequestCallback();
        else
            this.callback = callback;
        // initClient must run here, because setRetryCount, setHeaders, setParams and execute use
        // the retryHandler, headers and param objects it creates.
        initClient();
    }

    /**
     * 设置request的header
     *
     * @param request
     */
    private void addHeaders(HttpRequestBase request) {
        HashMap<String, String> map = headers.getHeaders();
        for (String key : map.keySet()) {
            String value = map.get(key);
            // Null or empty header values are skipped rather than sent as empty headers.
            if (value != null && !value.equals("")) {
                request.addHeader(key, value);
            }
        }
    }

    /**
     * 默认header
     */
    private void setDefaultHeaders() {
        headers.put("accept-charset", "utf-8");
        headers.put("user-agent", "com.evrovan.upd.sdk");
    }

    private AbstractHttpClient httpClient;
    private HttpContext httpContext;
    private AsyncRequestTask asyncTask;
    private SyncRequestTask syncTask;
    private RetryHandler retryHandler;

    /**
     * 初始化网络连接client
     */
    private void initClient() {
        headers = new RequestHeaders();
        urlParams = new RequestParams();
        postParams = new RequestParams();
        BasicHttpParams httpParams = new BasicHttpParams();
        ConnManagerParams.setTimeout(httpParams, timeout);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(maxConnections));
        ConnManagerParams.setMaxTotalConnections(httpParams, 10);

        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, bufferSize);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // https registration is wrapped separately, so a failure there only logs and leaves plain
        // http usable.
        try {
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
                    443));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        retryHandler = new RetryHandler();
        httpClient = new DefaultHttpClient(cm, httpParams);
        httpClient.setHttpRequestRetryHandler(retryHandler);
        // A synchronized context, shared by every request this instance sends.
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        // Runs only after headers exists; later setHeaders calls add to these defaults.
        setDefaultHeaders();

    }

    /**
     * 设置request的重试次数
     *
     * @param count
     * @return
     */
    public HttpRequest setRetryCount(int count) {
        // Changes the handler installed on the client, so it applies to requests executed after
        // this call.
        retryHandler.setMaxRetries(count);
        return this;
    }

    /**
     * 设置httpRequest的监听，只进行提示url，不对url内容做处理
     *
     * @param listener
     * @return
     */
    public HttpRequest setListener(com.evrovan.passportsdk.http.HttpUrlListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Build the request entity
     */
    public HttpEntity buildEntity(RequestParams params) {
        HttpEntity entity = null;
        // An entity already stored in the params is sent as it is. Otherwise the key/value map
        // becomes a URL-encoded form in the shared charset. An empty map gives an empty form, and
        // an encoding failure gives a null entity.
        if (params.hasEntity()) {
            return params.getEntity();
        }

        HashMap<String, String> map = params.getParams();
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        for (String key : map.keySet()) {
            formParams.add(new BasicNameValuePair(key, map.get(key)));
        }
        try {
            entity = new UrlEncodedFormEntity(formParams, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 执行HTTP请求
     */
    public void execute() {
        switch (method) {
            case 10: {
                // For GET, urlParams are added to the url. The result replaces the url field and
                // is what both the listener and the request receive.
                url = urlParams.buildUrl(url);
                if (listener != null) {
                    listener.onUrl(url);
                }
                HttpGet get = new HttpGet(url + "");
                addHeaders(get);
                // Mode 0 hands the request to the shared executor. Any other mode calls
                // SyncRequestTask.execute from this call.
                if (mode == 0) {
                    asyncTask = new AsyncRequestTask(httpClient, httpContext, callback, get, method);
                    asyncTask.setUrlListener(listener).execute(executor, get);
                } else {
                    syncTask = new SyncRequestTask(httpClient, httpContext, callback, get, method);
                    syncTask.execute();
                }
                break;
            }
            case 11: {
                // For POST, postParams shape the url while urlParams become the request body, so
                // the two maps have different roles here.
                url = postParams.buildUrl(url);
                if (listener != null) {
                    listener.onUrl(url);
                }
                HttpPost post = new HttpPost(url + "");
                addHeaders(post);
                HttpEntity entity = buildEntity(urlParams);
                buildEntity(urlParams);
                post.setEntity(entity);
                if (mode == 0) {
                    asyncTask = new AsyncRequestTask(httpClient, httpContext, callback, post, method);
                    asyncTask.setUrlListener(listener).execute(executor, post);
                } else {
                    syncTask = new SyncRequestTask(httpClient, httpContext, callback, post, method);
                    syncTask.execute();
                }
                break;
            }
            case 12: {
                // Same as code 10, but the listener is neither told the url nor attached to the
                // async task. Method codes other than 10, 11 and 12 send nothing.
                url = urlParams.buildUrl(url);
                HttpGet get = new HttpGet(url + "");
                addHeaders(get);
                if (mode == 0) {
                    asyncTask = new AsyncRequestTask(httpClient, httpContext, callback, get, method);
                    asyncTask.execute(executor, get);
                } else {
                    syncTask = new SyncRequestTask(httpClient, httpContext, callback, get, method);
                    syncTask.execute();
                }
                break;
            }
        }

    }

    /**
     * Copies the given entries into this request's headers, alongside the defaults.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers.putAll(headers);
    }

    /**
     * These entries go into urlParams: the query string for GET and code 12, and the form body for
     * POST.
     */
    public void setParams(HashMap<String, String> params) {
        urlParams.putAll(params);
    }

}
