/*
 * Pages through a list for a weakly held IListPullView. refreshData and loadMore check the network
 * with the inherited checkNetwork and cancel the matching pull when offline. Otherwise
 * getWorkWallsData requests page 0 or the next page on a background task. On the activity's
 * handler it then resets or appends the adapter rows. The page cursor moves only after a page has
 * been added, and the view learns from the client's hasMore flag whether more pages exist.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ToutiaosDataClient;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;
import java.util.List;

public class BiaoqingToutiaoPresenter extends IPresenter {
    protected WeakReference<IListPullView> mIWorksWallViewRef;
    private static final String TAG = "BiaoqingToutiaoPresenter";
    /**
     * Index of the next page a load-more asks for; it is written on the handler side after each
     * successful append and read on the worker task when a request starts.
     */
    private int mCurrentPage = 0;

    public BiaoqingToutiaoPresenter(IListPullView worksWallIView) {
        mIWorksWallViewRef = new WeakReference<IListPullView>(worksWallIView);
    }


    public void refreshData(BaseActivity activity) {
        // The view is read a second time because the weak reference may clear in between; a
        // collected view gets no cancel callback.
        if (!checkNetwork(mIWorksWallViewRef.get())) {
            IListPullView iPullView = mIWorksWallViewRef.get();
            if (iPullView != null) {
                iPullView.onPulldownDataCancel();
            }
            return;
        }

        getWorkWallsData(activity, true);
    }

    public void loadMore(BaseActivity activity) {
        if (!checkNetwork(mIWorksWallViewRef.get())) {
            IListPullView iPullView = mIWorksWallViewRef.get();
            if (iPullView != null) {
                iPullView.onPullupDataCancel();
            }
            return;
        }

        getWorkWallsData(activity, false);
    }

    private void getWorkWallsData(BaseActivity activity, final boolean isRefresh) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // The client is looked up by the number 72 and cast to ToutiaosDataClient; the
                // page number reaches it through setCategoryType.
                final ToutiaosDataClient client = (ToutiaosDataClient) DataClientManager.getInstance()
                        .getClient(72);
                // A refresh asks for page 0; the counter restarts only when that page arrives. After
                // three successful loads (pages 0, 1 and 2), a load-more asks for page 3.
                int requestPage = mCurrentPage;
                if (isRefresh) {
                    requestPage = 0;
                }
                client.setCategoryType(requestPage);
                client.request(true);

                // With no activity or handler, the result is dropped: no rows are added, no
                // callback fires and mCurrentPage does not change.
                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            List reList = client.getList(1);
                            IListPullView iWorksWallView = mIWorksWallViewRef
                                    .get();
                            // A collected view, a failed request or a null list each route to the
                            // failure callback for the current gesture and leave mCurrentPage as
                            // it was, so a retry asks for the same page.
                            if (iWorksWallView != null && client.isSuccess() && null != reList) {
                                BaseRecyclerViewAdapter adapter = iWorksWallView.getAdapter();
                                if (adapter != null) {
                                    // On refresh, the old rows and the cursor are cleared only
                                    // once page 0 has arrived, so a failed refresh keeps what was
                                    // shown.
                                    if (isRefresh) {
                                        adapter.clear();
                                        mCurrentPage = 0;
                                    }
                                    ((NormalMultiTypeAdapter) adapter).appendList(reList);
                                    // 成功返回，当前页面才加1，即mCurrentPage为下次发起请求的页面序号
                                    mCurrentPage++;
                                }

                                // true is passed exactly when getHasMore is false, for both the
                                // pull-down and the pull-up callback.
                                if (iWorksWallView != null) {
                                    if (isRefresh) {
                                        iWorksWallView.onPulldownDataReceived(!client.getHasMore());
                                    } else {
                                        iWorksWallView.onPullupDataReceived(!client.getHasMore());
                                    }
                                }
                            } else {
                                if (iWorksWallView != null) {
                                    if (isRefresh) {
                                        iWorksWallView.onPulldownDataFail();
                                    } else {
                                        iWorksWallView.onPullupDataFail();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
