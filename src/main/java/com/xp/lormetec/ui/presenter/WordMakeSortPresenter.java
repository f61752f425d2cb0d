/*
 * Loads sort categories as SortInfo lists and uploads a user's material file, reporting each
 * outcome to a weakly held list view. getSortInfo and upLoadMaterial both do their network work on
 * ExecuteFactory threads. getSortInfo hands results back by posting to the BaseActivity handler,
 * while upLoadMaterial calls the view straight from its worker thread. Each callback is skipped
 * once the view has been collected.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.connection.handler.ResponseHandler;
import com.xp.lormetec.http.json.GetSoundsExpTemplatesClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ClassifiedSortDataClient;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.ui.SoundsExpListActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ISoundExpListView;
import com.xp.lormetec.ui.callback.ISquareHotView;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordMakeSortPresenter {

    /**
     * Keys read from the upload's JSON response: CODE selects the outcome, DATA holds the template
     * object and INFO the server message shown on code 2.
     */
    public static final String CODE = "code";
    public static final String DATA = "data";
    public static final String INFO = "info";

    private WeakReference<ISoundExpListView> mSquareHotView;
    private Context mContext;
    /**
     * Written from the worker thread in getSortInfo after a successful load and read through
     * getDefaultClassifiedId; it stays null until such a load.
     */
    private String defaultClassifiedId;

    /**
     * List type forwarded to the sort client on each getSortInfo call.
     */
    private int type;

    /**
     * The context is later cast to BaseActivity to reach its handler, so it must be a BaseActivity
     * for any sort result or error to be delivered.
     */
    public WordMakeSortPresenter(Context context,ISoundExpListView squareFragment,int type) {
        mSquareHotView = new WeakReference<ISoundExpListView>(squareFragment);
        mContext = context;
        this.type = type;
    }

    /**
     * errorCode is 0 when the device is offline and 1 when it is online but the load failed;
     * nothing is delivered if the context or its handler is null.
     */
    private void showError(final int errorCode) {
        if(mContext != null && ((BaseActivity)mContext).getHandler() != null) {
            ((BaseActivity)mContext).getHandler().post(new Runnable() {

                @Override
                public void run() {
                    ISquareHotView squareHotView = mSquareHotView.get();
                    if(squareHotView != null) {
                        squareHotView.getSortFail(errorCode);
                    }
                }
            });
        }
    }

    private void showSortInfo(final List<SortInfo> sortInfos) {
        if(mContext != null && ((BaseActivity)mContext).getHandler() != null) {
            ((BaseActivity)mContext).getHandler().post(new Runnable() {

                @Override
                public void run() {
                    ISquareHotView squareHotView = mSquareHotView.get();
                    if(squareHotView != null) {
                        squareHotView.showSortInfo(sortInfos);
                    }
                }
            });
        }
    }

    public String getDefaultClassifiedId() {
        return defaultClassifiedId;
    }

    public void getSortInfo() {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // The client comes from the shared DataClientManager, so its list type and
                // classified id are set anew before every request.
                ClassifiedSortDataClient sortClient = (ClassifiedSortDataClient)DataClientManager.getInstance()
                        .getClient(68);
                sortClient.setListType(type);

                // Filters by the subject currently selected in SoundsExpListActivity when one is
                // set; otherwise the client keeps whatever classified id it already holds.
                if(SoundsExpListActivity.nowSubject!=null){
                    sortClient.setClassifiedId(SoundsExpListActivity.nowSubject.getId());
                }
                // The results are read right after request returns, on this same worker thread.
                sortClient.request(true);
                List<SortInfo> classifiedInfo = sortClient.getList(1);
                // A successful request with an empty list counts as a failure, so the view never
                // receives an empty category list.
                if(sortClient.isSuccess() && classifiedInfo != null && classifiedInfo.size() > 0) {
                    defaultClassifiedId = sortClient.getDefaultClassifiedId();
                    showSortInfo(classifiedInfo);
                } else {
                    // Separates offline (0) from a server or data failure while connected (1).
                    if(HttpUtils.isNetworkConnected(mContext)) {
                        showError(1);
                    } else {
                        showError(0);
                    }
                }
            }

        });
    }

    public void upLoadMaterial(final String filePath) {
        // The network check runs on the calling thread with the application context; when offline,
        // no upload thread is started.
        if(!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            ISoundExpListView squareHotView = mSquareHotView.get();
            if(squareHotView != null) {
                squareHotView.uploadMaterialFail();
                AppUtils.showToast(R.string.no_network_connected_toast);
            }
        } else {
            ExecuteFactory.execute(new Runnable() {

                @Override
                public void run() {
                    // An empty path skips the upload and falls through to the generic server
                    // failure below.
                    if(!StringUtils.isEmpty(filePath)) {
                        try {
                            // checkNeedCompress may return a different file than filePath; only
                            // that returned file's existence is checked.
                            File file = SquarePublishPresenter.checkNeedCompress(filePath);
                            if(file.exists()) {
                                Map<String, Object> parames = new HashMap<String, Object>();
                                // Sends the file with an empty parameter map and FILE_KEY as its
                                // key argument.
                                String respone = HttpClient.uploadFile(HttpUrls.UPLOAD_SOUND_EXP_URL, file,
                                        parames, FILE_KEY, ResponseHandler.DEFAULT);
                                // The temp directory is emptied as soon as the upload returns,
                                // whatever the response turns out to be.
                                AppFileDirs.clearDirectory(AppFileDirs.getTempDir());
                                if(!StringUtils.isEmpty(respone)) {
                                    JSONObject json = JSON.parseObject(respone);
                                    if(json != null) {
                                        Integer code = AppUtils.getIntJSONObject(json, CODE);
                                        // Code 0 succeeds only if data parses into a template and
                                        // the view is still alive; otherwise control falls through
                                        // to the generic failure.
                                        if(code != null && code == 0) {

                                            JSONObject data = AppUtils.getUtilsJSONObject(json, DATA);
                                            if(data != null) {
                                                SoundsExpTemplates templates = GetSoundsExpTemplatesClient
                                                        .parseTemplate(data);
                                                ISoundExpListView squareHotView = mSquareHotView.get();
                                                if(squareHotView != null && templates != null) {
                                                    squareHotView.uploadMaterialSucc(templates);
                                                    return;

                                                }
                                            }
                                        } else if(code != null && code == 2) {
                                                // Code 2 is a failure that carries a server message
                                                // in INFO, shown as the toast in place of the
                                                // generic text; returning here keeps the generic
                                                // failure from showing as well.
                                                ISoundExpListView squareHotView = mSquareHotView.get();
                                                String info = AppUtils.getStringJSONObject(json, INFO);
                                                if(squareHotView != null ) {
                                                    squareHotView.uploadMaterialFail();
                                                    AppUtils.showToast(info);
                                                }
                                                return;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from compression, upload or parsing is only logged and
                            // ends in the generic failure below.
                            e.printStackTrace();
                        }
                    }

                    // Reached for an empty path, a missing file, an empty or unparsable response,
                    // any code other than 0 or 2, or a success whose template could not be used.
                    ISoundExpListView squareHotView = mSquareHotView.get();
                    if(squareHotView != null) {
                        squareHotView.uploadMaterialFail();
                        AppUtils.showToast(R.string.server_is_down);
                    }

                }
            });
        }

    }

    /**
     * Key passed with the file to HttpClient.uploadFile; it is public and not final, so any code
     * can change it for later uploads.
     */
    public static String FILE_KEY="template";


}
