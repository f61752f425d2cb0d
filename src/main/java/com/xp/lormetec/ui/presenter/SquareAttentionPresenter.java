/*
 * Drives the followed-users feed of the square screen. refreshData reloads the first page,
 * loadMore appends further entries by cursor, and getRecommendUserInfo fills the recommended-users
 * area. Each request runs on a background executor and its result is applied on the activity's
 * handler thread. A private page counter is reset to 0 by refreshData and advanced after each page
 * that arrives; loadMore sends it as the page index with the given cursor. A refresh that yields a
 * non-empty list also starts the recommended-users request.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SquareAttentionDataClient;
import com.xp.lormetec.http.json.WorthFollowDataClient;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IBiaoqingSquareView;
import com.xp.lormetec.ui.callback.ISquareAttentionView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.tugele.utils.stat.TopicPingback;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

import java.util.List;

public class SquareAttentionPresenter extends SquareRecommandPresenter {

    private static final String TAG = "SquareAttentionPresenter";

    /**
     * Page counter for this class. refreshData writes it on the calling thread, loadMore reads it
     * on the worker thread, and both UI-thread handlers advance it.
     */
    private int mCurrentPage = 0;
    public SquareAttentionPresenter(IBiaoqingSquareView biaoqingSquareView) {
        super(biaoqingSquareView);
    }

    @Override
    public void refreshData(final BaseActivity activity, final boolean isManual, final int type) {
        DebugLog.debug(TAG, "refreshData");
        // Cursor 0, direction 1 and page 0 are set on the client before the login check, so they
        // are set even when the refresh is then cancelled.
        final SquareAttentionDataClient attentionClient = (SquareAttentionDataClient) DataClientManager.getInstance()
                .getClient(23);
        attentionClient.setMinCursor(0L);
        attentionClient.setDirection(1);
        mCurrentPage = 0;
        attentionClient.setPageIndex(mCurrentPage);
        // When no user is logged in, the view's pull-down is cancelled and no request is made.
        if(!checkUserLoginStatus()){
            mBiaoqingSquareViewRef.get().onPulldownDataCancel();
            return;
        }
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                attentionClient.request(true);
                if (activity != null) {
                    if (activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                List<?> dataList = attentionClient.getList(1);
                                IBiaoqingSquareView biaoqingSquareView = mBiaoqingSquareViewRef.get();
                                // Success needs both a successful request and a non-null list;
                                // only then does the counter advance, even if the view has been
                                // collected.
                                if (attentionClient.isSuccess() && dataList != null) {
                                    // A type of 4 triggers a topic refresh report; any other type
                                    // reports nothing.
                                    if (4 == type) {
                                        TopicPingback.reportTopicRefreshType(15);
                                    }
                                    mCurrentPage++;
                                    BaseRecyclerViewAdapter adapter = biaoqingSquareView != null ? biaoqingSquareView.getAdapter() : null;
                                    if (adapter != null) {
                                        // With an adapter present, these steps run in order: reset
                                        // the unread friend-status count, replace the list with
                                        // the new page, then clear the square info cache.
                                        UnreadCountManager.getInstance().resetCount("friendStatusCount");
                                        adapter.clear();
                                        ((SquareMultiTypeAdapter) adapter).appendList((List) dataList);
                                        SquareInfoCache.getInstance().cleanup();
                                        // Recommended users are requested only when the refreshed
                                        // list has items, and with isManual false only if the
                                        // recommend view is not already showing.
                                        if (adapter.getItemCount() > 0) {
                                            getRecommendUserInfo(activity, false);
                                        }
                                    }
                                    if (biaoqingSquareView != null) {
                                        // Passes true when the client reports no more pages.
                                        biaoqingSquareView.onPulldownDataReceived(attentionClient.getHasMore() ? false : true);
                                    }
                                    if (!attentionClient.isSuccess() &&
                                            checkNetwork(mBiaoqingSquareViewRef.get())) {
                                        if (biaoqingSquareView instanceof ISquareAttentionView) {
                                            if (((ISquareAttentionView)biaoqingSquareView).hasData()) {
                                                biaoqingSquareView.showToast(MakePicConfig.getConfig().getApp().
                                                        getString(R.string.server_is_down));
                                            }
                                        }
                                    }
                                } else {
                                    // On failure with a network connection the pull fails; the
                                    // toast is shown here only when the view already has data.
                                    if (checkNetwork(mBiaoqingSquareViewRef.get())) {
                                        // Views that are not an ISquareAttentionView get no
                                        // callback at all on this path.
                                        if(biaoqingSquareView instanceof ISquareAttentionView) {
                                            if (((ISquareAttentionView) biaoqingSquareView).hasData()) {
                                                biaoqingSquareView.showToast(MakePicConfig.getConfig().getApp().
                                                        getString(R.string.server_is_down));
                                            }
                                            biaoqingSquareView.onPulldownDataFail();
                                        }
                                    } else {
                                        // Without a network connection the pull-down is cancelled
                                        // rather than failed.
                                        if (biaoqingSquareView != null) {
                                            biaoqingSquareView.onPulldownDataCancel();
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

    /**
     * Requests the entries after lastCursor in direction 2, with hasMore set back to true and the
     * current page index, then appends them. Here any non-null list is treated as a received page.
     */
    @Override
    public void loadMore(final BaseActivity activity, final long lastCursor) {
        DebugLog.debug(TAG, "loadMore");
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                SquareAttentionDataClient attentionClient =
                        (SquareAttentionDataClient) DataClientManager.getInstance()
                                .getClient(23);
                attentionClient.setMinCursor(lastCursor);
                attentionClient.setHasMore(true);
                attentionClient.setDirection(2);
                attentionClient.setPageIndex(mCurrentPage);
                attentionClient.request(true);
                if (activity != null) {
                    if (activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                List<?> dataList = attentionClient.getList(1);
                                IBiaoqingSquareView squareAttentionView = mBiaoqingSquareViewRef.get();
                                //success
                                if (dataList != null) {
                                    // After a refresh leaves the counter at 1, the first load-more
                                    // sends page 1 and moves the counter to 2.
                                    mCurrentPage++;
                                    BaseRecyclerViewAdapter adapter = squareAttentionView != null ? squareAttentionView.getAdapter() : null;
                                    if (adapter != null) {
                                        ((SquareMultiTypeAdapter) adapter).appendList((List) dataList);
                                    }
                                    if (squareAttentionView != null) {
                                        squareAttentionView.onPullupDataReceived(attentionClient.getHasMore() ? false : true);
                                    }
                                } else {
                                    //fail
                                    if (!checkNetwork(mBiaoqingSquareViewRef.get())) {
                                        // Failure splits on the network state: with no connection
                                        // the pull-up is cancelled, otherwise it fails.
                                        if (squareAttentionView != null) {
                                            squareAttentionView.onPullupDataCancel();
                                        }
                                    } else {
                                        if (squareAttentionView != null) {
                                            squareAttentionView.onPullupDataFail();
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

    @Override
    public boolean isFromHot() {
        return false;
    }

    /**
     * Fetches worth-following users and passes them to an ISquareAttentionView. With isManual true
     * the request always runs. With false it runs only when the view is an ISquareAttentionView
     * whose recommend view is not yet shown.
     */
    public void getRecommendUserInfo(final BaseActivity activity, boolean isManual) {
        DebugLog.info(TAG, "getRecommendUserInfo");
        IBiaoqingSquareView biaoqingSquareView = mBiaoqingSquareViewRef.get();
        // we only request recommend users in case the recommend view is not showing
        if (!isManual && !(biaoqingSquareView instanceof ISquareAttentionView &&
                !((ISquareAttentionView)biaoqingSquareView).hasShowRecommendView())) {
            return;
        }

        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                WorthFollowDataClient worthFollowDataClient = (WorthFollowDataClient) DataClientManager.getInstance()
                        .getClient(39);
                // The request runs on the worker thread and the list is read back on the UI
                // thread.
                worthFollowDataClient.request(true);
                if (activity != null) {
                    if (activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The list is passed on even if null, as long as the request
                                // succeeded and the view is an ISquareAttentionView; any other
                                // outcome has no effect.
                                List dataList = worthFollowDataClient.getList(1);
                                IBiaoqingSquareView biaoqingSquareView = mBiaoqingSquareViewRef.get();
                                //success
                                if (worthFollowDataClient.isSuccess() && biaoqingSquareView instanceof ISquareAttentionView) {
                                        ((ISquareAttentionView)biaoqingSquareView).showRecommendUser(dataList);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Supplies no cached entries for this feed: it returns null, not an empty list.
     */
    @Override
    public List<BaseSquareInfo> addCacheData() {
        return null;
    }
}
