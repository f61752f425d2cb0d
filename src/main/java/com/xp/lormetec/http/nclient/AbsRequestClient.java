/*
 * Runs one HTTP request for a url and parameter map, then turns the JSON reply into a list for a
 * RequestHandler. request() and requestPost() choose GET or POST and sync or async. Every path
 * ends in processResult, which falls back to the cache when the body is empty or there is no
 * network, and saves fresh replies whose code is 0. handleResponse reads the code field, fills
 * result and resultCode, and calls the handler. Subclasses supply the url, parseResult and the
 * cache key, and may turn caching off.
 */
package com.xp.lormetec.http.nclient;

import android.content.Context;
import android.text.TextUtils;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.json.BaseJsonDataClient;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求客户端的基类。<br>
 * 主要作用：1.根据传入url,参数,并使用缓存，执行异步网络请求或者同步网络请求 <br>
 * 2.根据请求结果，执行响应结果的回调
 */
public abstract class AbsRequestClient {
    protected String url;//请求网络的URL
    protected RequestHandler handler;//请求结果的回调
    /**
     * Query parameters, kept exactly as given, so later changes to the same map by the caller or a
     * subclass reach the request.
     */
    private Map<String, String> params;
    /**
     * List built by parseResult for the latest reply with code 0; a failed reply leaves the
     * earlier value in place.
     */
    protected List<Object> result;

    protected final String titleKey = "title";
    protected final String timeKey = "time";
    protected final String iconKey = "icon";
    protected final String widthKey = "width";
    protected final String heightKey = "height";
    protected final String fontNameKey = "fontName";
    protected final String fontSizeKey = "fontSize";
    protected final String colorKey = "color";
    protected final String changeRankKey = "changeRank";
    protected final String usedKey = "used";
    protected final String last7PopularityKey = "last_7_popularity";
    protected final String userKey = "user";

    /**
     * Default cache lifetime handed to CacheManager: 60*60*24*7 = 604800, which is one week if
     * counted in seconds.
     */
    public final int cacheMaxAge = 60 * 60 * 24 * 7;

    /**
     * Set back to -1 by each handleResponse call and to 0 only when its response has code 0.
     * isSuccess() reads it.
     */
    protected int resultCode = -1;

    public void setHandler(RequestHandler callback) {
        this.handler = callback;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected String getUrl() {
        return url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 获取请求参数
     *
     * @return 用于请求网络的参数
     */
    public Map<String, String> getParams() {
        return params;
    }

    //是否还有可用资源
    protected boolean hasMore = false;

    /**
     * With sync true the call blocks, and the handler runs on the calling thread before this
     * returns; otherwise the reply arrives through HttpClient's callback. Without a network the
     * cached copy is used directly.
     */
    public void request(boolean sync) {
        Context ctx = MakePicConfig.getConfig().getApp();

        //有网络时执行网络请求
        if (HttpUtils.isNetworkConnected(ctx)) {
            if (sync) {
                String response = HttpClient.requestSync(getUrl(), getParams(), IPresenter.addHeader());
                // The raw body is decoded before any parsing; the async path decodes it the same
                // way.
                response = BaseJsonDataClient.decodeBody(response);
                processResult(response);
            } else {
                HttpClient.requestAsync(getUrl(), getParams(), new RequestHandler() {
                    @Override
                    public void onHandlerSucc(Object... obj) {
                        String response = "";
                        // Anything other than a String as the first argument counts as an empty
                        // body, which sends processResult to the cache.
                        if (obj != null && obj.length > 0 && obj[0] instanceof String) {
                            response = (String) obj[0];
                        }

                        DebugLog.print("AbsRequestClient", DebugLog.isEnabled() ? "response = " + response :"");

                        processResult(BaseJsonDataClient.decodeBody(response));
                    }

                    @Override
                    public void onHandlerFail(Object... obj) {
                        // A failed request is treated like an empty body, so the cached copy is
                        // tried.
                        processResult("");
                    }
                }, IPresenter.addHeader());
            }
        }
        //没网络时尝试读取缓存
        else {
            processResult("");
        }
    }

    /**
     * 统一处理网络请求结果
     * 如果没有联网，或者请求失败。则尝试读取缓存
     * 如果网络请求成功。则写入缓存
     */
    private void processResult(String response) {
        DebugLog.print("AbsRequestClient", DebugLog.isEnabled() ? "processResult result = " + response : "");
        //联网失败
        if (StringUtils.isEmpty(response)) {
            //尝试读取缓存
            response = loadFromCache(MakePicConfig.getConfig().getApp());
            // With neither a body nor a cached copy, the handler gets a failure carrying one empty
            // string.
            if (StringUtils.isEmpty(response)) {
                notifyFail("");
            } else {
                // Cached text goes through the same parsing as a fresh reply but is not written
                // back.
                handleResponse(response);
            }
        }
        //联网成功
        else {
            //处理请求的数据
            handleResponse(response);

            //保存到缓存
            if (resultCode == 0) {
                // Only a reply with code 0 is stored, so an error reply never overwrites a good
                // cached copy.
                saveToCache(MakePicConfig.getConfig().getApp(), response);
            }
        }
    }

    /**
     * Defaults to the request url, so each url gets its own entry; subclasses that return a fixed
     * key share a single entry.
     */
    protected String getCacheKey() {
        return getUrl();
    }

    protected void saveToCache(Context context, String response) {
        int maxAge = cacheMaxAge;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject dataJson = new JSONObject(response);
                // The reply may carry its own "maxAge"; when that field is absent or the text is
                // not JSON, the default stays.
                maxAge = dataJson.optInt("maxAge", cacheMaxAge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // For example, maxAge 3600 stores the entry with that age, while 0 or a negative value
            // calls put without an age.
            if (maxAge > 0) {
                CacheManager.getInstance(context).put(getCacheKey(), response, maxAge);
            } else {
                CacheManager.getInstance(context).put(getCacheKey(), response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存读取数据
     * 如果没缓存数据，或者无网络，则走该逻辑
     */
    protected String loadFromCache(Context context) {
        String ret = null;
        try {
            // Any error from the cache is swallowed and treated as having no cached copy, so null
            // is returned.
            ret = CacheManager.getInstance(context).get(getCacheKey());
        } catch (Exception e) {

        }
        return ret;
    }

    //解析请求结果
    public void handleResponse(String response) {
        // Reset first, so that a failure here cannot keep the success state of an earlier reply.
        resultCode = -1;
        try {
            JSONObject jobject = new JSONObject(response);
            // The code field must exist and equal 0; the opt check matters because optInt alone
            // would read a missing code as 0.
            if (jobject != null && jobject.opt("code") != null && jobject.optInt("code") == 0) {
                resultCode = 0;
                result = parseResult(jobject);
            }
            if (resultCode == 0) {
                if (handler != null) {
                    // The list is passed as a single varargs argument, so the handler finds it at
                    // obj[0].
                    handler.onHandlerSucc(result);
                }
            } else {
                notifyFail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not valid JSON reaches the handler as a failure with no arguments.
            notifyFail();
        }
    }

    public void notifyFail(Object... obj) {
        if (handler != null) {
            handler.onHandlerFail(obj);
        }
    }

    public List<Object> getResult() {
        return result;
    }

    /**
     * Same flow as request(), but uses POST.
     */
    public void requestPost(boolean sync) {
        Context ctx = MakePicConfig.getConfig().getApp();

        //有网络时执行网络请求
        if (HttpUtils.isNetworkConnected(ctx)) {
            if (sync) {
                String response = HttpClient.postSync(getUrl(), getParams(), IPresenter.addHeader());
                response = BaseJsonDataClient.decodeBody(response);
                processResult(response);
            } else {
                HttpClient.postAsync(getUrl(), getParams(), new RequestHandler() {
                    @Override
                    public void onHandlerFail(Object... obj) {
                        // Passes null where request() passes an empty string; processResult tests
                        // it with StringUtils.isEmpty.
                        processResult(null);
                    }

                    @Override
                    public void onHandlerSucc(Object... obj) {
                        String response = "";
                        if (obj != null && obj.length > 0 && obj[0] instanceof String) {
                            response = (String) obj[0];
                        }

                        DebugLog.print("AbsRequestClient", DebugLog.isEnabled() ? "response = " + response : "");

                        processResult(BaseJsonDataClient.decodeBody(response));
                    }
                }, IPresenter.addHeader());
            }
        }
        //没网络时尝试读取缓存
        else {
            processResult("");
        }
    }

    protected List<Object> parseResult(JSONObject jobject) throws JSONException {
        // The default parse gives an empty list; subclasses read the data field into model
        // objects.
        return new ArrayList<Object>();
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }
}
