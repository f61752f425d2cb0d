/*
 * Pages the current user's works into a pull-to-refresh list. refreshData and loadMore first check
 * the network, then share one worker routine that requests a page from the shared works client and
 * posts the outcome to the activity's handler. mCurrentPage is the next page to request. It moves
 * forward only after a page was appended, so a failed load retries the same page.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.UserWorksDataClient;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 功能:我的作品
 */
public class WorksWallPresenter extends IPresenter {

    private static final String TAG = "WorksWallPresenter";
    private WeakReference<IListPullView> mIWorksWallViewRef;
    /**
     * Written on the handler thread after a successful append and read on the worker thread when
     * the next request starts.
     */
    private int mCurrentPage = 0;

    public WorksWallPresenter(IListPullView listPullView) {
        mIWorksWallViewRef = new WeakReference<IListPullView>(listPullView);
    }

    /**
     * Shared by refresh and load-more. A refresh requests page 0.
     */
    private void getWorkWallsData(final BaseActivity baseActivity, final boolean refresh) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // The works client is shared through DataClientManager, so its page is set before
                // every request.
                final UserWorksDataClient worksClient = (UserWorksDataClient) DataClientManager.getInstance()
                        .getClient(70);
                // Example: refresh asks for page 0 and on success sets mCurrentPage to 1; a
                // following loadMore asks for page 1 and moves it to 2.
                final int page = refresh ? 0 : mCurrentPage;
                worksClient.setPage(page);
                worksClient.request(true);
                // If the activity or its handler is null, the result is dropped and the page
                // counter stays unchanged.
                if(baseActivity != null && baseActivity.getHandler() != null) {
                    baseActivity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Results are read on the handler thread after request finished on the
                            // worker thread.
                            List<Object> list = (List) worksClient.getList(1);
                            IListPullView worksWallView = mIWorksWallViewRef.get();
                            // Success needs a live view, a successful request and a non-null list;
                            // an empty list still counts as success.
                            if(worksWallView != null && worksClient.isSuccess() && list != null) {
                                BaseRecyclerViewAdapter adapter = worksWallView.getAdapter();
                                if(adapter != null) {
                                    // Refresh clears the adapter first so page 0 replaces the old
                                    // rows; load-more only appends.
                                    if(refresh) {
                                        adapter.clear();
                                    }
                                    ((NormalMultiTypeAdapter)adapter).appendList(list);
                                    // The counter advances only when an adapter actually received
                                    // the rows.
                                    mCurrentPage = page + 1;
                                }
                                if(worksWallView != null) {
                                    if(refresh) {
                                        // Passes the negation of isHasMore, so true means the
                                        // server has no further page.
                                        worksWallView.onPulldownDataReceived(!worksClient.isHasMore());
                                    } else {
                                        worksWallView.onPullupDataReceived(!worksClient.isHasMore());
                                    }
                                }
                            } else {
                                if(worksWallView != null) {
                                    if(refresh) {
                                        worksWallView.onPulldownDataFail();
                                    } else {
                                        worksWallView.onPullupDataFail();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public void loadMore(final BaseActivity baseActivity) {
        // An offline load-more is cancelled without starting a worker, and the page counter is
        // untouched.
        if(!checkNetwork(mIWorksWallViewRef.get())) {
            IListPullView iListPullView = mIWorksWallViewRef.get();
            if(iListPullView != null) {
                iListPullView.onPullupDataCancel();
            }
            return;
        }
        getWorkWallsData(baseActivity, false);
    }

    public void refreshData(final BaseActivity baseActivity) {
        // An offline refresh is likewise cancelled before any request, so the current rows are not
        // cleared.
        if(!checkNetwork(mIWorksWallViewRef.get())) {
            IListPullView iListPullView = mIWorksWallViewRef.get();
            if(iListPullView != null) {
                iListPullView.onPulldownDataCancel();
            }
            return;
        }
        getWorkWallsData(baseActivity, true);
    }

}
