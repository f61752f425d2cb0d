/*
 * Loads the topic list into a pull-to-refresh view, one page per request. refreshData and loadMore
 * both check the network on the calling thread and then share getTopListData. getTopListData
 * requests on a background executor and applies the result on the activity's handler thread. A
 * refresh resets the page counter to 0 before its request, and the counter advances only after a
 * page is appended, so successive load-mores walk forward page by page.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.TopicListClient;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.ITopicListView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.TopicListAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class TopicListPresenter extends IPresenter {

    private static final String TAG = "TopicListPresenter";

    /**
     * Next page to request. A refresh writes it on the worker thread, and it is advanced on the UI
     * thread after each appended page.
     */
    private int mCurrentPage = 0;
    protected WeakReference<ITopicListView> mITopicListViewRef;

    public TopicListPresenter(ITopicListView view) {
        mITopicListViewRef = new WeakReference<ITopicListView>(view);
    }

    public void refreshData(BaseActivity activity) {
        // An offline refresh reports a pull-down failure, whereas an offline load-more cancels the
        // pull-up instead.
        if (!checkNetwork(mITopicListViewRef.get())) {
            ITopicListView iTopicListView = mITopicListViewRef.get();
            if (iTopicListView != null) {
                iTopicListView.onPulldownDataFail();
            }
            return;
        }
        getTopListData(activity, true);
    }

    public void loadMore(BaseActivity activity) {
        if (!checkNetwork(mITopicListViewRef.get())) {
            ITopicListView iTopicListView = mITopicListViewRef.get();
            if (iTopicListView != null) {
                iTopicListView.onPullupDataCancel();
            }
            return;
        }
        getTopListData(activity, false);
    }

    /**
     * isManual true means a refresh: the counter is reset, the list is cleared and the pull-down
     * callbacks are used. false appends and uses the pull-up callbacks.
     */
    private void getTopListData(final BaseActivity activity, final boolean isManual) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                final TopicListClient topicListClient = (TopicListClient) DataClientManager.getInstance()
                        .getClient(49);
                if (isManual) {
                    mCurrentPage = 0;
                }
                // The page number is sent through the topic id field.
                topicListClient.setTopicId(mCurrentPage);
                topicListClient.request(true);
                if (activity != null) {
                    if (activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                List<?> dataList = topicListClient.getList(1);
                                ITopicListView iTopicListView = mITopicListViewRef.get();
                                //success
                                if (iTopicListView != null && topicListClient.isSuccess() && dataList != null) {

                                    BaseRecyclerViewAdapter adapter = iTopicListView.getAdapter();
                                    if (adapter != null) {
                                        // Example: a refresh requests page 0, clears, appends and
                                        // sets the counter to 1; a load-more then requests page 1
                                        // and leaves it at 2. With a null adapter nothing is
                                        // appended and the counter does not advance.
                                        if (isManual) {
                                            adapter.clear();
                                        }
                                        ((TopicListAdapter) adapter).appendList(dataList);
                                        mCurrentPage++;
                                    }
                                    if (iTopicListView != null) {
                                        if (isManual) {
                                            // Passes true when the client reports no more pages.
                                            iTopicListView.onPulldownDataReceived(topicListClient.isHasMore() ? false
                                                    : true);
                                        } else {
                                            iTopicListView.onPullupDataReceived(topicListClient.isHasMore() ? false
                                                    : true);
                                        }

                                    }

                                } else {
                                    //fail
                                    if (iTopicListView != null) {
                                        // A failed load-more leaves the counter unchanged, so a
                                        // retry requests the same page; a failed refresh has
                                        // already reset it to 0.
                                        if (isManual) {
                                            iTopicListView.onPulldownDataFail();
                                        } else {
                                            iTopicListView.onPullupDataFail();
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
