/*
 * Loads sound-expression templates for one classify id and hands them to a tag view. The data
 * client is fetched once in the constructor and reused by every call. getSoundsExpTemplates loads
 * on a background executor. Then, on the activity's handler thread, it picks the view callback
 * from three things: the client's per-id cache, the network state and the request result.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.GetSoundsExpTemplatesClient;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IWorkMakeTagView;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 音效表情模板
 */

public class SoundsExpTemplatesPresenter extends IPresenter {

    /**
     * Obtained once at construction and shared by every call on this presenter.
     */
    private GetSoundsExpTemplatesClient mDataClient;

    private long classifyId = 0L;

    protected WeakReference<IWorkMakeTagView> mIWorkMakeTagViewRef;

    /**
     * classifyId is fixed here and is used both for loading and for the cache check.
     */
    public SoundsExpTemplatesPresenter(IWorkMakeTagView view, long classifyId) {
        this.classifyId = classifyId;
        mIWorkMakeTagViewRef = new WeakReference<IWorkMakeTagView>(view);
        mDataClient = (GetSoundsExpTemplatesClient) DataClientManager.getInstance().getClient(83);
    }

    public void getSoundsExpTemplates(final BaseActivity activity) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {

                mDataClient.loadTemplates(classifyId);
                // Without an activity or its handler the loaded templates are never delivered to
                // the view.
                if (activity != null) {
                    if (activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                IWorkMakeTagView view = mIWorkMakeTagViewRef.get();
                                if (view != null) {
                                    // A non-empty cache wins even if the request failed. The
                                    // cached templates are appended after whatever the adapter
                                    // already holds, without clearing it. If the adapter is null
                                    // no callback is sent.
                                    if (!GetSoundsExpTemplatesClient.isCacheEmpty(classifyId)) {
                                        List<?> templateList = mDataClient.getTemplates();
                                        BaseRecyclerViewAdapter adapter = view.getAdapter();
                                        if (adapter != null) {
                                            ((NormalMultiTypeAdapter) adapter).appendList((List) templateList);
                                            view.onPulldownDataReceived(false);
                                        }
                                    } else {
                                        // With an empty cache and no network the pull is
                                        // cancelled. With a network, an unsuccessful request fails
                                        // the pull and a successful one reports data received with
                                        // true.
                                        if (!checkNetwork(mIWorkMakeTagViewRef.get())) {
                                            view.onPulldownDataCancel();
                                        } else {
                                            if (!mDataClient.isSuccess()) {
                                                view.onPulldownDataFail();
                                            } else {
                                                view.onPulldownDataReceived(true);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
