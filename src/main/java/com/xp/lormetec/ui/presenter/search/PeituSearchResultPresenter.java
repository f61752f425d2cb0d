/*
 * Loads picture search results page by page into a PeituPicAdapter laid out as a two-column
 * staggered grid. getFirstPageData and getNextPageData set mCurrentPage, then getPageData checks
 * the network, runs the request via ExecuteFactory and posts the parsed list to the activity's
 * handler. There, page 0 replaces the adapter contents and later pages append to them. A click
 * opens the picture detail screen on the current list; its refresh asks for the next page, and
 * notifyCallback signals it when new data arrives.
 */
package com.xp.lormetec.ui.presenter.search;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.PicInfoJsonClient;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.abs.ISearchResultView;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.ImagePingback;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.lormetec.view.adapter.PeituPicAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class PeituSearchResultPresenter extends ISearchResultPresenter {

    private static final String TAG = "PeituSearchResultPresenter";
    /**
     * Total reported by the server in the latest response; compared with the adapter's item count
     * to decide whether the last page was reached.
     */
    protected int mAllCount = 0;
    /**
     * Callback of the detail screen that last asked for more data; held weakly and notified after
     * each successful page.
     */
    protected WeakReference<Callback> mCallbackReference;

    public PeituSearchResultPresenter(ISearchResultView searchResultView) {
        super(searchResultView);
    }

    /**
     * The URL is built from the word, the type and the value of mCurrentPage at call time, which
     * getPageData's worker reads after the page number was set.
     */
    public PicInfoJsonClient buildClient(String searchWord, int searchType) {
        PicInfoJsonClient client = new PicInfoJsonClient();
        client.setChannel(searchType);
        client.setUrl(HttpUrls.getSearchUrl(searchWord, searchType, mCurrentPage));
        DebugLog.log(TAG, DebugLog.isEnabled() ? "url = " + client.getUrl() : "");
        return client;
    }

    @Override
    public void configRecyclerView(RecyclerView recyclerView, RecyclerAdapterWithHF headerAdapter) {
        if (recyclerView != null) {
            int padding = MakePicConfig.getConfig().getApp().getResources().getDimensionPixelSize(R.dimen.search_result_padding);
            // Only the left edge is padded here; the decoration below adds the same amount above
            // each item.
            recyclerView.setPadding(padding, 0, 0, 0);
            recyclerView.addItemDecoration(new OffsetItemDecoration(padding));
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // With GAP_HANDLING_NONE the layout manager does not shuffle items to close gaps
            // between the two columns.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        }
    }

    protected ActionListener createActionListener() {
        return new ActionListener() {

            @Override
            public void onClose() {
                // Redraws the whole grid when the detail screen closes.
                mSearchResultRef.get().getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPingback(int type, PicInfo info) {
                // Maps each event code to its pingback report; codes not listed do nothing, and
                // code 5 also stamps this presenter's page id on the picture.
                switch (type) {
                    case 1:
                        PicturePingback.reportPicRefresh();
                        break;
                    case 2:
                        PicturePingback.reportPicRefreshEnd();
                        break;
                    case 3:
                        PicturePingback.reportPicShareEnd();
                        break;
                    case 5:
                        info.setPageId(getPageId());
                        ImagePingback.reportUserCode(getPageId());
                        break;
                }
            }

            @Override
            public void onRefresh(Callback callback) {
                // Asks for the next page, then replaces any earlier callback so only the latest
                // caller is notified by notifyCallback.
                getNextPageData(mSearchResultRef.get().getBaseActivity());
                if (mCallbackReference != null) {
                    mCallbackReference.clear();
                    mCallbackReference = null;
                }
                mCallbackReference = new WeakReference<Callback>(callback);
            }
        };
    }

    @Override
    public BaseRecyclerViewAdapter<?> createAdapter(BaseActivity activity) {
        return new PeituPicAdapter(activity);
    }

    @Override
    public OnComplexItemClickListener createComplexItemClickListener() {
        return new OnComplexItemClickListener() {

            @Override
            public void onItemClick(int position, int parentItemId, int itemId) {
                DebugLog.log(TAG, DebugLog.isEnabled() ? "searchType = " + mSearchType : "");
                // The detail screen gets the adapter's current list, the clicked position, the
                // fragment's page id and a fresh action listener wired back to this presenter.
                ScanDetialPicUtils.openScanDetialPicActivity(mSearchResultRef.get().getBaseFragment().getBaseActivity(),
                        ((PeituPicAdapter) mSearchResultRef.get().getAdapter()).getDataList(), position,
                        mSearchResultRef.get().getBaseFragment().getPageId(), createActionListener());
            }
        };
    }

    @Override
    public void getFirstPageData(BaseActivity activity) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "getFirstPageData page = " + mCurrentPage : "");
        // Reset before loading, so buildClient requests page 0 and the result handler clears the
        // adapter instead of appending.
        mCurrentPage = 0;
        getPageData(activity, mSearchWord, mSearchType);
    }

    @Override
    public void getNextPageData(BaseActivity activity) {
        // Advanced before loading and stepped back again when the network is down or the response
        // list is null.
        ++mCurrentPage;
        getPageData(activity, mSearchWord, mSearchType);
    }

    protected void getPageData(final BaseActivity activity, final String searchWord, final int searchType) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "getPageData page = " + mCurrentPage : "");
        // Without a network, the view's pull-up is cancelled and the page step is undone, e.g. a
        // next-page call that moved 2 to 3 returns it to 2; page 0 stays 0.
        boolean netConnected = checkNetwork(mSearchResultRef.get());
        if (!netConnected) {
            ISearchResultView searchResultView = mSearchResultRef.get();
            if (searchResultView != null) {
                searchResultView.onPullupDataCancel();
            }
            if (mCurrentPage > 0) {
                --mCurrentPage;
            }
            return;
        }

        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // The client is built and requested on the worker; the list is read from it later
                // inside the runnable posted to the activity's handler.
                final PicInfoJsonClient client = buildClient(searchWord, searchType);
                client.request(true);

                // If the activity or its handler is gone, the response is dropped and the view
                // gets no callback.
                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            List<PicInfo> list = client.getList(searchType);
                            ISearchResultView searchResultView = mSearchResultRef.get();
                            if (searchResultView == null) {
                                return;
                            }
                            if (list != null) {
                                PeituPicAdapter adapter = (PeituPicAdapter) searchResultView.getAdapter();
                                // Page 0 replaces the earlier results; any later page is appended
                                // after them.
                                if (mCurrentPage == 0) {
                                    adapter.clear();
                                }

                                adapter.appendList(list);
                                mAllCount = client.getTotal();
                                DebugLog.log(TAG, DebugLog.isEnabled() ? "mAllCount = " + mAllCount + ", adapter.getItemCount() = " + adapter.getItemCount() : "");

                                // The end is reached when the shown count matches the server total
                                // or the page came back empty, e.g. total 45 with 40 shown plus a
                                // 5-item page gives 45 == 45 and passes true.
                                if (mAllCount == adapter.getItemCount() || list.size() == 0) {
                                    searchResultView.onPullupDataReceived(true);
                                } else {
                                    searchResultView.onPullupDataReceived(false);
                                }

                                notifyCallback();

                            } else {
                                // A null list counts as a failed request: the page step is undone,
                                // a server-down toast is shown and the view is told the pull-up
                                // failed.
                                --mCurrentPage;
                                AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.server_is_down));
                                searchResultView.onPullupDataFail();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getPageId() {
        // Fixed page id passed to pingback reports and stamped on pictures by the action listener.
        return 35;
    }

    /**
     * Does nothing when no detail screen has asked for a refresh or its callback was collected.
     */
    protected void notifyCallback() {
        if (mCallbackReference != null) {
            DebugLog.log(TAG, "onUpdate 0");
            Callback callback = mCallbackReference.get();
            if (callback != null) {
                DebugLog.log(TAG, "onUpdate 1");
                callback.onDataRefreshFinsihed();
            }

        }
    }

    @Override
    public void onRecyclerViewScroll() {
        BaseRecyclerViewAdapter<?> adapter = mSearchResultRef.get().getAdapter();
        if (adapter != null && adapter instanceof PeituPicAdapter) {
            ((PeituPicAdapter) adapter).setPauseLoading(true);
        }
    }

    @Override
    public void onRecyclerViewStop() {
        BaseRecyclerViewAdapter<?> adapter = mSearchResultRef.get().getAdapter();
        if (adapter != null && adapter instanceof PeituPicAdapter) {
            ((PeituPicAdapter) adapter).setPauseLoading(false);
        }
    }

    /**
     * Sets only the top offset of each item; the other sides of outRect are left unchanged.
     */
    private static class OffsetItemDecoration extends RecyclerView.ItemDecoration {
        private int topOffset;

        public OffsetItemDecoration(int topOffset) {
            this.topOffset = topOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = topOffset;
        }
    }
}
