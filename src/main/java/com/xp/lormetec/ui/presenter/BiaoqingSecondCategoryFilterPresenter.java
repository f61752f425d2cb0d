/*
 * Loads a filter list for one category into a weakly held IBiaoqingSecondCategoryFilterView.
 * refreshData checks connectivity and cancels the pull-down when offline. getFilterCategory runs
 * the request on a background task, then replaces the adapter contents and reports success or
 * failure on the activity's handler. No page counter is kept, and results are reported only
 * through the pull-down callbacks.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SecondCategoryFilterClient;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IBiaoqingSecondCategoryFilterView;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.view.adapter.BiaoqingSecondCategoryFilterAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class BiaoqingSecondCategoryFilterPresenter {
    protected WeakReference<IBiaoqingSecondCategoryFilterView> mIBiaoqingSecondCategoryFilterViewRef;
    private static final String TAG = "BiaoqingSecondCategoryFilterPresenter";

    public BiaoqingSecondCategoryFilterPresenter(IBiaoqingSecondCategoryFilterView biaoqingSecondCategoryIView) {
        mIBiaoqingSecondCategoryFilterViewRef = new WeakReference<IBiaoqingSecondCategoryFilterView>(
                biaoqingSecondCategoryIView);
    }

    /**
     * When offline, it always shows the full no-network page, whatever the adapter already holds,
     * and it returns whether the device is online.
     */
    protected boolean checkNetwork(INonetworkHandler nonetworkHandler) {
        boolean hasNet = HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp());
        if (!hasNet) {
            if (nonetworkHandler != null) {
                nonetworkHandler.showNonetworkPage();
            }
        }

        return hasNet;
    }

    public void refreshData(BaseActivity activity, long categoryId) {
        if (!checkNetwork(mIBiaoqingSecondCategoryFilterViewRef.get())) {
            IBiaoqingSecondCategoryFilterView iBiaoqingSecondCategoryFilterView = mIBiaoqingSecondCategoryFilterViewRef
                    .get();
            if (iBiaoqingSecondCategoryFilterView != null) {
                iBiaoqingSecondCategoryFilterView.onPulldownDataCancel();
            }
            return;
        }

        // getFilterCategory is public, so a direct call to it skips this network check.
        getFilterCategory(activity, categoryId);
    }

    public void getFilterCategory(BaseActivity activity, final long categoryId) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // The client is looked up by the number 52 and cast; its category id is set before
                // request so the fetch targets this category.
                final SecondCategoryFilterClient client = (SecondCategoryFilterClient) DataClientManager.getInstance()
                        .getClient(52);
                client.setCategoryId(categoryId);
                client.request(true);

                // Without an activity or handler, the fetched list is dropped and the view gets no
                // callback.
                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            List reList = client.getList(1);
                            IBiaoqingSecondCategoryFilterView iFilterView = mIBiaoqingSecondCategoryFilterViewRef
                                    .get();
                            // A collected view, a failed request or a null list all lead to the
                            // failure branch, where the view is checked for null again.
                            if (iFilterView != null && client.isSuccess() && null != reList) {
                                BaseRecyclerViewAdapter adapter = iFilterView.getAdapter();
                                if (adapter != null) {
                                    // Each load replaces the adapter's rows, and the cast requires
                                    // a BiaoqingSecondCategoryFilterAdapter.
                                    adapter.clear();
                                    ((BiaoqingSecondCategoryFilterAdapter) adapter).appendList(reList);
                                }

                                if (iFilterView != null) {
                                    iFilterView.onPulldownDataReceived(true);
                                }
                            } else {
                                if (iFilterView != null) {
                                    iFilterView.onPulldownDataFail();
                                }
                            }
                        }
                    });
                }
            }
        });

    }
}
