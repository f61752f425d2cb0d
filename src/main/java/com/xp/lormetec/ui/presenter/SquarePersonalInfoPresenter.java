/*
 * Backs a user's personal square page: it loads that user's posts into a list with cursor-based
 * refresh and load-more. It also forwards follow, like, unlike, unfollow and delete actions to
 * inherited IPresenter helpers, along with this page's view. Both loads check the network first
 * and cancel the pull when offline. They then request on a background executor through the client
 * and apply the results on the activity's handler thread. mLast carries the last-id cursor between
 * calls: a refresh sends 0 and stores the new value, and a load-more sends the stored value and
 * replaces it.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SquarePersonalInfoDataClient;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IPersonalInfoView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.SquarePersonalInfoAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class SquarePersonalInfoPresenter extends IPresenter {

    private WeakReference<IPersonalInfoView> mPersonalInfoViewRef;

    /**
     * Last-id cursor from the most recent successful load; 0 means start from the top.
     */
    private long mLast = 0L;

    public SquarePersonalInfoPresenter(IPersonalInfoView personalInfoView) {
        mPersonalInfoViewRef = new WeakReference<IPersonalInfoView>(personalInfoView);
    }

    public boolean isMine(SquareUserInfo userInfo) {
        return true;
    }

    /**
     * The same view is passed twice, filling both view parameters of the inherited helper; a
     * collected view is passed as null.
     */
    public void payAttention(BaseActivity activity, SquareUserInfo userInfo) {
        payAttention(activity, userInfo, mPersonalInfoViewRef.get(),
                mPersonalInfoViewRef.get());
    }

    public void payPriase(BaseActivity activity, SquareInfo squareInfo) {
        payPriase(activity, squareInfo, mPersonalInfoViewRef.get(),
                mPersonalInfoViewRef.get());
    }

    public void cancelPriase(BaseActivity activity, SquareInfo squareInfo) {
        cancelPriase(activity, squareInfo, mPersonalInfoViewRef.get(),
                mPersonalInfoViewRef.get());
    }

    public void cancelAttention(BaseActivity activity, SquareUserInfo userInfo) {
        cancelAttention(activity, userInfo, mPersonalInfoViewRef.get(),
                mPersonalInfoViewRef.get());
    }

    /**
     * Resets the cursor, so a later loadMore sends 0, the same cursor a refresh uses.
     */
    public void initParams() {
        mLast = 0;
    }
    public long getLast() {
        return mLast;
    }

    public void setLast(long last) {
        mLast = last;
    }

    /**
     * 删除朋友圈
     */
    public void deleteRecord(BaseActivity activity, SquareInfo squareInfoCache, int pos) {
        deleteRecord(activity, squareInfoCache,
                mPersonalInfoViewRef.get(),
                mPersonalInfoViewRef.get(), pos);
    }

    /**
     * 刷新数据
     */
    public void refreshData(final BaseActivity activity, final SquareUserInfo userInfo) {
        // The offline check runs on the calling thread; when offline the pull-down is cancelled
        // and nothing is requested.
        if (!checkNetwork(mPersonalInfoViewRef.get())) {
            IPersonalInfoView personalInfoView = mPersonalInfoViewRef.get();
            if (personalInfoView != null) {
                personalInfoView.onPulldownDataCancel();
            }
            return;
        }

        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                SquarePersonalInfoDataClient attentionClient =
                        (SquarePersonalInfoDataClient) DataClientManager.getInstance()
                                .getClient(24);
                // A refresh always starts from cursor 0, whatever mLast holds.
                attentionClient.setLastId(0);
                // With a null userInfo no user id is set here before the request.
                if (userInfo != null) {
                    attentionClient.setUserId(userInfo.getUserId());
                }
                attentionClient.request(true);
                if (activity != null) {
                    if (activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                List<?> dataList = attentionClient.getList(1);
                                IPersonalInfoView personalInfoView = mPersonalInfoViewRef.get();
                                // A collected view, a failed request or a null list all fail the
                                // pull-down, and mLast is then left unchanged.
                                if (personalInfoView == null || !attentionClient.isSuccess()
                                        || dataList == null) {

                                    if (personalInfoView != null) {
                                        personalInfoView.onPulldownDataFail();
                                    }
                                } else {
                                    BaseRecyclerViewAdapter adapter = personalInfoView.getAdapter();
                                    if (adapter != null) {
                                        // A refresh replaces the list contents rather than
                                        // appending to them.
                                        adapter.clear();
                                        ((SquarePersonalInfoAdapter) adapter).appendList((List) dataList);
                                    }
                                    if (personalInfoView != null) {
                                        personalInfoView.onPulldownDataReceived(attentionClient.getHasMore() ? false : true);
                                    }
                                    // mLast is stored even when the adapter is null, so a later
                                    // loadMore continues after this page.
                                    mLast = attentionClient.getLastId();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Loads the page after the stored cursor and appends it. userInfo must be non-null, because
     * its user id is read on the worker thread without a check. Example: if a refresh stored the
     * client's last id in mLast, this call sends that id and on success replaces it with the next
     * one.
     */
    public void loadMore(final BaseActivity activity, final SquareUserInfo userInfo) {
        if (!checkNetwork(mPersonalInfoViewRef.get())) {
            IPersonalInfoView personalInfoView = mPersonalInfoViewRef.get();
            if (personalInfoView != null) {
                personalInfoView.onPullupDataCancel();
            }
            return;
        }
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                SquarePersonalInfoDataClient attentionClient =
                        (SquarePersonalInfoDataClient) DataClientManager.getInstance()
                                .getClient(24);
                attentionClient.setLastId(mLast);
                attentionClient.setUserId(userInfo.getUserId());
                attentionClient.request(true);
                if (activity != null) {
                    if (activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                List<?> dataList = attentionClient.getList(1);
                                IPersonalInfoView personalInfoView = mPersonalInfoViewRef.get();
                                //success
                                if (personalInfoView != null && attentionClient.isSuccess()
                                        && dataList != null) {
                                    BaseRecyclerViewAdapter adapter = personalInfoView.getAdapter();
                                    if (adapter != null) {
                                        ((SquarePersonalInfoAdapter) adapter).appendList((List) dataList);
                                    }
                                    if (personalInfoView != null) {
                                        // Passes true when the client reports no more pages.
                                        personalInfoView.onPullupDataReceived(attentionClient.getHasMore() ? false : true);
                                    }
                                    // On failure mLast stays as it was, so a retried load-more
                                    // asks for the same page again.
                                    mLast = attentionClient.getLastId();
                                } else {
                                    //fail
                                    if (personalInfoView != null) {
                                        personalInfoView.onPullupDataFail();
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
