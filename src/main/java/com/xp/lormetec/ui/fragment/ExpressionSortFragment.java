/*
 * Shows the first-level categories in a three-column grid, loaded through ExpressionSortPresent. A
 * load starts when the adapter is empty and the fragment is selected, when the network reconnects,
 * or when the user taps a retry footer. The isRefresh flag allows only one load at a time:
 * beginRefresh sets it and each of the three pull-down result callbacks clears it. Results come in
 * through showSortInfo, which replaces the adapter's contents. The result callbacks add or remove
 * one NoContentHolderView footer tracked in mFooterView. onActivityCreated must run before any
 * load, since it creates the presenter that beginRefresh needs.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.receiver.ConnectionChangeReceiver;
import com.xp.lormetec.ui.DetailFirstCategoryActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IExpressionSortView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.ExpressionSortPresent;
import com.xp.tugele.utils.stat.StatusPingback;
import com.xp.lormetec.view.adapter.ExpressionSortAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

/**
 * 分类Fragment
 */
public class ExpressionSortFragment extends BaseRefreshRecyclerFragment implements IExpressionSortView {
    private final String TAG = "ExpressionSortFragment";
    private ExpressionSortPresent mPresent;
    /**
     * True from beginRefresh until the fail, cancel or receive callback; while true, further
     * beginRefresh calls and retry taps do nothing.
     */
    private boolean isRefresh;
    /**
     * Registered with ConnectionChangeReceiver in onActivityCreated. On reconnect it posts to the
     * activity's handler and loads only if the adapter is still empty.
     */
    private ConnectionChangeReceiver.OnNetworkConnectedListener mNetworkListener
            = new ConnectionChangeReceiver.OnNetworkConnectedListener() {
        @Override
        public void onNetworkConnected() {
            // A context that is not a BaseActivity, or one without a handler, means the reconnect
            // is ignored.
            if (!(mContext instanceof BaseActivity)) return;
            if (((BaseActivity) mContext).getHandler() == null) return;
            ((BaseActivity) mContext).getHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The check runs later on the handler, so the adapter is tested at run
                            // time rather than when the event arrived.
                            if (mAdapter == null) return;
                            if (mAdapter.getItemCount() <= 0) {
                                beginRefresh();
                            }
                        }
                    }
            );

        }
    };

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
         // Positions below the value of mFrameAdapter.d() span all three columns and the rest take
         // one; with no mFrameAdapter every position takes one column.
         final GridLayoutManager lm = new GridLayoutManager(mContext, 3);
         lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
             @Override
             public int getSpanSize(int position) {
                 return (mFrameAdapter != null && position < mFrameAdapter.d())
                         ? lm.getSpanCount() : 1;
             }

         });
         mRVType.setLayoutManager(lm);
    }

    @Override
    protected void initAadapter(Context context) {
        // mFrameAdapter wraps this inner adapter, so the inner one must be built and configured
        // first.
        mAdapter = new ExpressionSortAdapter(context);
        ((ExpressionSortAdapter)mAdapter).setImageRefs(mShowImageViewList);
        ((ExpressionSortAdapter) mAdapter).setItemClickListener(new ExpressionSortAdapter.ExpressionItemClickListener() {
            @Override
            public void onItemChosen(TagItem model) {
                // Null models are ignored; otherwise the category's id and name open the detail
                // screen with source value 45, and pendingStatus is set to the same 45.
                if (model == null) return;
                DetailFirstCategoryActivity.openDetailFirstCategoryActivity(mContext,
                        45, model.getId(), model.getName());
                StatusPingback.pendingStatus = 45;
            }
        });
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
    }

    private void beginRefresh() {
        DebugLog.debug("test", "beginRefresh:");
        // No-op while a load is running, before onActivityCreated creates mPresent, or without a
        // context; the cast assumes mContext is a BaseActivity.
        if (isRefresh || mContext == null || mPresent == null) return;
        isRefresh = true;
        mPresent.getFirstClassifysFromLocal((BaseActivity) mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // beginRefresh does nothing until this presenter exists.
        mPresent = new ExpressionSortPresent(this);
        ptrClassicFrameLayout.c();
        // The whole category list comes in one load, so load-more is turned off.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        // Dragging sets the adapter's load-cancelled flag and idle clears it; settling leaves it
        // unchanged.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((ExpressionSortAdapter) mAdapter).setLoadCancelled(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((ExpressionSortAdapter) mAdapter).setLoadCancelled(false);
                }
            }
        };
        // Treats the fragment as selected once created, which starts the first load if the adapter
        // is empty.
        setIsSelected(true);
        // Registered after the presenter exists, so a reconnect can start a load at once.
        ConnectionChangeReceiver.setNetworkListener(mNetworkListener);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        DebugLog.debug("test", "setIsSelected:" + isSelected);
        // false does nothing; true starts a load only when the adapter holds zero items.
        if (isSelected) {
            if (mAdapter != null && mAdapter.getItemCount() == 0) {
                beginRefresh();
            }
        }
    }

    @Override
    public void showSortInfo(List<TagItem> models) {
        if (mAdapter != null) {
            // Clearing first makes this a replacement, so repeated loads do not duplicate
            // categories.
            mAdapter.clear();
            ((ExpressionSortAdapter)mAdapter).appendList((List) models);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPulldownDataFail() {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "onPulldownDataFail" : "");
        // Clearing the flag lets the server_not_ready footer's retry action start a new load.
        isRefresh = false;
        ptrClassicFrameLayout.g();
        if (mContext != null) {
            NoContentHolderView view = NoContentHolderView.createByType(mContext, R.string.server_not_ready);
            addFooterView(view);
        }
    }

    @Override
    public void onPulldownDataCancel() {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "onPulldownDataCancel" : "");
        isRefresh = false;
        ptrClassicFrameLayout.g();
        if (mContext != null) {
            // A no_network_connected footer also gets a retry action in addFooterView.
            NoContentHolderView view = NoContentHolderView.createByType(mContext,R.string.no_network_connected);
            addFooterView(view);
        }
    }

    @Override
    public void onPulldownDataReceived(boolean hasData) {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "onPulldownDataReceived" : "");
        isRefresh = false;
        ptrClassicFrameLayout.g();
        // With items, any footer is removed. With none, a server_is_down footer with hint text is
        // shown; that type gets no retry action, so a reload then needs selection or a reconnect.
        if (mAdapter.getItemCount() > 0) {
            removeFooterView();
        } else {
            if (mContext != null) {
                String notice = mContext.getResources().getString(R.string.no_classify_try_selected_page);
                NoContentHolderView view = NoContentHolderView.createWithText(mContext,R.string.server_is_down, notice);
                addFooterView(view);
            }
        }
    }

    @Override
    public void closeLoading() {
        closeLoadingView();
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    /**
     * Removal does not null this field, so a non-null value does not prove the footer is still
     * attached.
     */
    private NoContentHolderView mFooterView = null;
    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    /**
     * Shows view only when the inner adapter holds no records. For example, when it holds 4
     * records, the old footer is removed and view is not added.
     */
    public void addFooterView(NoContentHolderView view) {
        int innerItemCount = mAdapter.getItemCount();
        boolean hasRecord = (innerItemCount > 0);
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "hasRecord=" + hasRecord : "");
        if (hasRecord || mFooterView != null) {
            removeFooterView();
        }
        if (!hasRecord && view != null) {
            mFooterView = view;
            // Only server_not_ready and no_network_connected footers get a retry action; it runs
            // only when no load is in progress and removes the footer before loading.
            if (mFooterView.getType() == R.string.server_not_ready
                    || mFooterView.getType() == R.string.no_network_connected) {
                mFooterView.setNoContentHolderAction(
                        new NoContentHolderView.OnHolderActionListener() {
                            @Override
                            public void onAction() {
                                if (!isRefresh) {
                                    removeFooterView();
                                    beginRefresh();
                                }
                            }
                        }
                );
            }
            mFrameAdapter.d(view);
            // While a footer is shown and mFrameAdapter.d() is above 1, the first view from
            // mFrameAdapter.c() is hidden; the else branch shows it again.
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else {
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
        }
    }

}
