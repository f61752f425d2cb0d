/*
 * Base for the app's HTTP request objects: a subclass supplies the URL and the two result hooks,
 * and this class sends a GET, POST or file upload and routes the outcome to onSucess or onFail.
 * GET and POST first check connectivity through the app object held by MakePicConfig; when offline
 * they call onFail("") and send nothing. With isBlock set, HttpClient returns the body inline and
 * it is decoded and checked for emptiness here. Otherwise a RequestHandler callback decodes the
 * response before onSucess. The subclasses shown that implement the hooks forward results to
 * mRequestHandler, so set it before sending.
 */
package com.xp.lormetec.ui.request;

import android.content.Context;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.json.BaseJsonDataClient;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;

import java.io.File;
import java.util.Map;

public abstract class AbsRequestClient {
    private static final String TAG = "AbsRequestClient";
    protected RequestHandler mRequestHandler;
    /**
     * Paging flag returned by hasMore(); nothing in this class assigns it, so it stays false
     * unless a subclass sets it.
     */
    protected boolean hasMore;

    protected abstract String getUrl();

    protected abstract void onFail(Object... params);

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Query parameters for a GET; the default null sends none. Only the blocking branch of
     * getJsonData reads them.
     */
    public Map<String, String> getRequestParams() {
        return null;
    }

    protected abstract void onSucess(String param);

    /**
     * With isBlock true the request runs inside this call and one of the hooks is called before it
     * returns; with false the hooks run later from the HttpClient callback.
     */
    public void getJsonData(boolean isBlock) {
        if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            if (isBlock) {
                String result = HttpClient.get(getUrl(), getRequestParams(), IPresenter.addHeader());
                result = BaseJsonDataClient.decodeBody(result);
                if (StringUtils.isEmpty(result)) {
                    onFail(result);
                } else {
                    onSucess(result);
                }
            } else {
                HttpClient.get(getUrl(),null, new RequestHandler() {
                    @Override
                    public void onHandlerSucc(Object... params) {
                        String msg = "";
                        // Only a String first argument counts as the body; anything else is
                        // treated as an empty body.
                        if (params != null && params.length > 0 && params[0] instanceof String) {
                            msg = (String) params[0];
                        }
                        DebugLog.log(TAG, DebugLog.isEnabled() ? "response = " + msg : "");
                        onSucess(BaseJsonDataClient.decodeBody(msg));
                    }

                    @Override
                    public void onHandlerFail(Object... params) {
                        // Failure details from HttpClient are dropped; the subclass receives only
                        // an empty string.
                        onFail("");
                    }
                }, IPresenter.addHeader());
            }
        } else {
            onFail("");
        }
    }

    /**
     * Skips the connectivity check and decodeBody, so onSucess gets the raw upload response; an
     * empty response reports onFail("").
     */
    public void postFileSync(File certificateImgFile) {
        String result = HttpClient.uploadFile(getUrl(), certificateImgFile);
        DebugLog.log(TAG, DebugLog.isEnabled() ? "result = " + result : "");
        if (StringUtils.isEmpty(result)) {
            onFail("");
        } else {
            onSucess(result);
        }
    }

    /**
     * Same flow as getJsonData, but params are sent in both the blocking and the callback branch.
     */
    public void postJsonData(boolean isBlock, Context context, Map<String, String> params) {
        if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            if (isBlock) {
                String result = HttpClient.post(getUrl(), params, IPresenter.addHeader());
                result = BaseJsonDataClient.decodeBody(result);
                if (StringUtils.isEmpty(result)) {
                    onFail(result);
                } else {
                    onSucess(result);
                }
            } else {
                HttpClient.post(getUrl(), params, new RequestHandler() {
                    @Override
                    public void onHandlerSucc(Object... params) {
                        String msg = "";
                        if (params != null && params.length > 0 && params[0] instanceof String) {
                            msg = (String) params[0];
                        }
                        DebugLog.log(TAG, DebugLog.isEnabled() ? "response = " + msg : "");
                        onSucess(BaseJsonDataClient.decodeBody(msg));
                    }

                    @Override
                    public void onHandlerFail(Object... params) {
                        onFail("");
                    }
                }, IPresenter.addHeader());
            }
        } else {
            onFail("");
        }
    }

    /**
     * Subclasses read this field when a response arrives, so the handler set last before the reply
     * is the one notified.
     */
    public void setRequestHandler(RequestHandler hander) {
        mRequestHandler = hander;
    }
}
