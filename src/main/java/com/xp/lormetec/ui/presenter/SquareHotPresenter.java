/*
 * Fetches the category titles for the hot square tab and reports them to a weakly held view.
 * getSortInfo does the network work on a background executor. showSortInfo or showError then post
 * the outcome to the handler of the context, which is cast to BaseActivity, so the view is called
 * only on that handler's thread. If the context or handler is null, or the view has been
 * collected, the result is dropped.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.HotSortDataClient;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ISquareHotView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SquareHotPresenter {

    private static final String TAG = "SquareHotPresenter";

    /**
     * Must be a BaseActivity whenever it is non-null, because both post helpers cast it.
     */
    private Context mContext;

    private WeakReference<ISquareHotView> mSquareHotView;

    public SquareHotPresenter(Context context, ISquareHotView iSquareHotViews) {
        mSquareHotView = new WeakReference<>(iSquareHotViews);
        mContext = context;
    }

    /**
     * Posts getSortFail with the given code: 1 when the device had a network connection, 0 when it
     * did not.
     */
    private void showError(final int resultCode) {
        if (mContext != null) {
            if (((BaseActivity) mContext).getHandler() != null) {
                ((BaseActivity) mContext).getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ISquareHotView iSquareHotView = mSquareHotView.get();
                        if (iSquareHotView != null) {
                            iSquareHotView.getSortFail(resultCode);
                        }
                    }
                });
            }
        }
    }

    private void showSortInfo(final List<SortInfo> sortInfos) {
        if (mContext != null) {
            if (((BaseActivity) mContext).getHandler() != null) {
                ((BaseActivity) mContext).getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ISquareHotView iSquareHotView = mSquareHotView.get();
                        if (iSquareHotView != null) {
                            iSquareHotView.showSortInfo(sortInfos);
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取分类标题
     */
    public void getSortInfo() {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // Waits 500 ms on the worker thread before sending the request.
                AppUtils.sleep(500);
                HotSortDataClient sortClient =
                        (HotSortDataClient) DataClientManager.getInstance()
                                .getClient(35);
                sortClient.request(true);
                List dataList = sortClient.getList(1);
                // The message text is built only when debug logging is enabled.
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "getSortInfo" : "");
                // An empty list counts as failure, just like a failed request or a null list.
                if (sortClient.isSuccess() && dataList != null && dataList.size() > 0) {
                    DebugLog.debug(TAG, DebugLog.isEnabled() ? "sortInfoList = " + dataList.size() : "");
                    showSortInfo(dataList);
                } else {
                    if (HttpUtils.isNetworkConnected(mContext)) {
                        showError(1);
                    } else {
                        showError(0);
                    }
                }

            }
        });
    }
}
