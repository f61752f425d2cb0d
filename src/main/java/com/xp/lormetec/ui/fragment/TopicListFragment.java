/*
 * Shows a pull-to-refresh list of topics whose loading is done by TopicListPresenter, which
 * reports back through the ITopicListView callbacks for pull-down (refresh) and pull-up (load
 * more). The isRefresh flag keeps refreshes from overlapping: beginRefresh sets it, and the
 * pull-down received, failed and cancelled callbacks clear it. When the list is empty or a refresh
 * fails, a NoContentHolderView placeholder is put into the header/footer adapter through
 * addFooterView. Server and network placeholders can be tapped to start a new refresh.
 * onActivityCreated creates the presenter, wires the scroll, pull-down and load-more handlers, and
 * then starts the first refresh.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.ui.DetailTopicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ITopicListView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.topic.TopicListPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.TopicListAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

public class TopicListFragment extends BaseRefreshRecyclerFragment implements
        ITopicListView {

    private static final String TAG = "TopicListFragment";

    private TopicListPresenter mTopicListPresenter;

    private boolean isRefresh = false;

    private NoContentHolderView mFooterView = null;

    private void addEmptyFooterView() {
        // A placeholder is built only when the inner adapter holds zero items. A list with records
        // leaves the footer area untouched.
        boolean hasRecord = mAdapter.getItemCount() > 0 ? true : false;
        if (!hasRecord && mContext != null) {
            NoContentHolderView view = NoContentHolderView.createByType(mContext,
                            R.string.empty_topic_list);
            addFooterView(view);
        }
    }

    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    /**
     * Any earlier placeholder is passed to e before the new one is checked. So a footer held in
     * mFooterView is taken out even when data now exists and the new view is not added.
     */
    public void addFooterView(NoContentHolderView view) {
        boolean hasRecord = ((TopicListAdapter) mAdapter).hasData();
        DebugLog.log(TAG, DebugLog.isEnabled() ? "hasRecord = " + hasRecord : "");
        if (view != null && mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
        if (!hasRecord && view != null) {
            DebugLog.log(TAG, DebugLog.isEnabled() ? "add Footer view = " + hasRecord
                    : "");
            mFooterView = view;
            // Only the server-not-ready and no-network placeholders get a tap action. The
            // empty-list placeholder built in addEmptyFooterView has none.
            if (mFooterView.getType() == R.string.server_not_ready
                    || mFooterView.getType() == R.string.no_network_connected) {
                mFooterView
                        .setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                            @Override
                            public void onAction() {
                                // A tap while a refresh is already pending does nothing, so a
                                // refresh is never queued twice.
                                if (!isRefresh) {
                                    removeFooterView();
                                    beginRefresh();
                                }
                            }
                        });
            }
            mFrameAdapter.d(view);
            // While a placeholder is shown and d() reports more than one, the first view from c()
            // is hidden. The else branch makes it visible again once data exists or no view is
            // given.
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else {
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * mContext must be a BaseActivity with a live handler, or nothing happens. isRefresh is set
     * before the 100 ms delayed post, so repeated calls inside that delay are ignored.
     */
    public void beginRefresh() {
        if (!isRefresh && mContext != null
                && ((BaseActivity) mContext).getHandler() != null) {
            isRefresh = true;
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    DebugLog.log(TAG, "autoRefresh");
                    ptrClassicFrameLayout.a(true);
                }
            }, 100);
        }
    }

    /**
     * Clears the topic data and drops the placeholder reference. onDestroy runs it so a destroyed
     * fragment keeps no rows or footer.
     */
    public void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mFooterView != null && mFrameAdapter != null) {
            mFrameAdapter.e(mFooterView);
            mFooterView = null;
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView rv) {
        // The topics are laid out as a single vertical list.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(manager);
        ptrClassicFrameLayout.setHeaderToChanged(2);
    }

    @Override
    protected void initAadapter(Context context) {
        mAdapter = new TopicListAdapter(context);
        ((TopicListAdapter) mAdapter).setImageRefs(mShowImageViewList);
        // The topic adapter is wrapped by RecyclerAdapterWithHF, which carries the placeholder and
        // bottom footer views.
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        mFrameAdapter.a(new RecyclerAdapterWithHF.c() {

            @Override
            public void a(RecyclerAdapterWithHF adapter,
                    RecyclerView.ViewHolder vh, int position, View v) {
                // Positions outside the data list are ignored, so a click that does not map to a
                // topic does nothing.
                if (position >= 0 && position < mAdapter.getDataList().size()) {
                    TopicInfo topic = ((TopicListAdapter) mAdapter).getDataList().get(position);
                    if (topic != null) {
                        DetailTopicActivity.openDetailActivity(mContext, 40, topic.getId());
                    }
                }
            }
        });
    }

    protected void initPresenter() {
        mTopicListPresenter = new TopicListPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        // Adapter work is paused while the user drags and resumed at idle. In the settling state
        // after a fling the paused flag is left as it is. For example, drag sets it true, settle
        // keeps it true and idle sets it false.
        mOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                    int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((TopicListAdapter) mAdapter).setPaused(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((TopicListAdapter) mAdapter).setPaused(false);
                }
            }

        };

        // The pull-down handler asks the presenter to refresh and the load-more handler asks it to
        // load the next page. Both skip the call when the presenter or context is null.
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {

            @Override
            public void a(PtrFrameLayout frame) {
                if (mTopicListPresenter != null && mContext != null) {
                    mTopicListPresenter.refreshData(((BaseActivity) mContext));
                }
            }

        });

        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {

            @Override
            public void a() {
                if (mTopicListPresenter != null && mContext != null) {
                    mTopicListPresenter.loadMore((BaseActivity) mContext);
                }
            }

        });
        // The first refresh runs only after the handlers above are set, so the triggered pull-down
        // reaches the presenter.
        beginRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }

    @Override
    public void onPulldownDataCancel() {
        // Resetting isRefresh lets the next beginRefresh or placeholder tap start a new refresh.
        isRefresh = false;
        ptrClassicFrameLayout.g();
    }

    @Override
    public void onPulldownDataFail() {
        // The server-not-ready placeholder is added only when the adapter has no data. A failed
        // refresh over an already loaded list just ends the pull-down.
        ptrClassicFrameLayout.g();
        isRefresh = false;
        if (mContext != null) {
            NoContentHolderView view = NoContentHolderView
                    .createByType(mContext, R.string.server_not_ready);
            addFooterView(view);
        }
    }

    @Override
    public void onPulldownDataReceived(boolean noMoreData) {
        // The order matters here. First the old placeholder is removed and load-more is enabled.
        // setBottomFooter may then disable load-more again when noMoreData is true. Last, the
        // empty placeholder is added if zero items arrived, and isRefresh is cleared.
        removeFooterView();
        ptrClassicFrameLayout.g();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        setBottomFooter(noMoreData);
        addEmptyFooterView();
        isRefresh = false;
    }

    @Override
    public void onPullupDataCancel() {
        // The pull-up callbacks leave isRefresh and the placeholders alone. A failure only shows a
        // toast.
        ptrClassicFrameLayout.b(true);
    }

    @Override
    public void onPullupDataFail() {
        ptrClassicFrameLayout.b(true);
        if (mContext != null) {
            showToast(mContext.getString(R.string.server_is_down));
        }
    }

    @Override
    public void onPullupDataReceived(boolean noMoreData) {
        ptrClassicFrameLayout.b(true);
        setBottomFooter(noMoreData);
    }

    /**
     * Only redraws the current rows; no data is fetched.
     */
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When noMoreData is true, load-more is disabled and setFootView gets false with the
     * no-more-data text. Otherwise load-more is enabled and setFootView gets true with the
     * tap-to-load text. Nothing changes when mContext is null.
     */
    public void setBottomFooter(boolean noMoreData) {
        if (mContext != null) {
            if (noMoreData) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                        mContext.getString(R.string.square_recommand_no_more_data));
            } else {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true,
                        mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    /**
     * The toast is shown at once, and the no-network placeholder is built in a task posted to the
     * activity handler. showNonetworkPage does only the posted part.
     */
    @Override
    public void showNonetworkDialog() {
        DebugLog.log(TAG, "showNonetworkDialog");
        if (mContext != null
                && ((BaseActivity) mContext).getHandler() != null) {
            showToast(mContext.getString(
                    R.string.no_network_connected_toast));
            ((BaseActivity) mContext).getHandler().post(new Runnable() {

                @Override
                public void run() {
                    NoContentHolderView view = NoContentHolderView
                            .createByType(mContext, R.string.no_network_connected);
                    addFooterView(view);
                }
            });
        }
    }

    @Override
    public void showNonetworkPage() {
        if (mContext != null
                && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {

                @Override
                public void run() {
                    NoContentHolderView view = NoContentHolderView
                            .createByType(mContext, R.string.no_network_connected);
                    addFooterView(view);
                }
            });
        }
    }

    @Override
    public void showToast(String message) {
        AppUtils.showToast(message);
    }

}
