/*
 * Loads a list of recommended users into the adapter of a weakly held IAddAttentionView, hands
 * attention and cancel actions to inherited overloads, and fetches an import status for the view.
 * refreshData runs its request on a background task and posts the outcome back through the
 * activity's handler. The view is captured once before that work starts. getAddressStatus reads
 * the view again inside its success callback, so it skips the view once it has been collected.
 */
package com.xp.lormetec.ui.presenter;

import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.AddAttentionRecommendClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IAddAttentionView;
import com.xp.lormetec.ui.request.GetAddressStatusRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.view.adapter.AddAttentionAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddAttentionPresenter extends IPresenter {
    private final String TAG = "AddAttentionPresenter";
    /**
     * Held weakly so the presenter does not keep the view alive; get() can return null at any
     * later call.
     */
    private WeakReference<IAddAttentionView> mAddAttentionView;

    public AddAttentionPresenter(IAddAttentionView addAttentionView) {
        mAddAttentionView = new WeakReference<IAddAttentionView>(addAttentionView);
    }

    public void payAttention(BaseActivity activity, SquareUserInfo userInfo) {
        // The same view instance fills both trailing parameters of the inherited four-argument
        // overload, and it is null if the view has already been collected.
        payAttention(activity, userInfo, mAddAttentionView.get(), mAddAttentionView.get());
    }

    public void cancelAttention(BaseActivity activity, SquareUserInfo userInfo) {
        cancelAttention(activity, userInfo, mAddAttentionView.get(), mAddAttentionView.get());
    }

    public void refreshData(BaseActivity activity) {
        // Captured once here, so the posted callback uses this snapshot; if it is already null,
        // the request still runs but no view hears the result.
        final IAddAttentionView iAddAttentionView = mAddAttentionView.get();
        // When offline, the pull-down is cancelled and loading is never shown, so the offline path
        // and the loading path never both run.
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            if (iAddAttentionView != null) {
                iAddAttentionView.onPulldownDataCancel();
            }
            return;
        }

        if (iAddAttentionView != null) {
            iAddAttentionView.showLoading();
        }
        // The network request runs on a task from ExecuteFactory, not on the caller's thread.
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // The client is looked up in DataClientManager by the number 48 and cast, so a
                // different client type under that number would throw ClassCastException on the
                // worker task.
                final AddAttentionRecommendClient client = (AddAttentionRecommendClient) DataClientManager
                        .getInstance().getClient(48);
                client.request(true);

                // With no activity or handler, nothing is posted: the loading indicator shown
                // above stays open and no result callback fires.
                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // The list is read on the handler side after request has returned;
                            // here it is only logged, with null printed when the list is absent.
                            List reList = client.getList(1);
                            DebugLog.debug(TAG, "refreshData: reList.size="
                                    + (reList == null ? null : reList.size()));
                            if (iAddAttentionView != null) {
                                // Loading is closed before the outcome is reported, on success and
                                // on failure alike.
                                iAddAttentionView.closeLoading();
                                boolean succ = client.isSuccess();
                                if (succ) {
                                    BaseRecyclerViewAdapter adapter = iAddAttentionView.getAdapter();
                                    if (adapter != null) {
                                        // Each refresh replaces the whole list by clearing old
                                        // rows before appending, and the cast requires the adapter
                                        // to be an AddAttentionAdapter.
                                        adapter.clear();
                                        ((AddAttentionAdapter) adapter).appendList(reList);
                                    }

                                    iAddAttentionView.onPulldownDataReceived(true);
                                } else {
                                    iAddAttentionView.onPulldownDataFail();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only runs when online; offline it returns with no view callback.
     */
    public void getAddressStatus() {
        if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            final GetAddressStatusRequest request =
                    (GetAddressStatusRequest) RequestClientFactory.createRequestClient(RequestClientFactory.GET_ADDRESS_STATUS);
            // The failure callback does nothing; success needs params[0] to be a JSONObject.
            request.setRequestHandler(new RequestHandler() {
                @Override
                public void onHandlerFail(Object... params) {
                }

                @Override
                public void onHandlerSucc(Object... params) {
                    if (params != null && params.length > 0 && params[0] instanceof JSONObject) {
                        if (mAddAttentionView.get() != null) {
                            JSONObject jsonObject = (JSONObject) params[0];
                            // fastjson's getIntValue yields 0 for an absent key, so a missing
                            // importState or bookFriendCount reaches the view as 0.
                            mAddAttentionView.get().getImportStatusSuccess(jsonObject.getIntValue("importState"),jsonObject.getIntValue("bookFriendCount"));
                        }
                    }
                }
            });
            // The handler is attached before the request is started, so it is in place for the
            // response.
            request.getJsonData(false);
        }
    }
}
