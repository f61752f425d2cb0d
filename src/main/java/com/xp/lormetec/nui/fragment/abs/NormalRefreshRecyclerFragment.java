/*
 * Base for pull-to-refresh list fragments driven by a BaseListPresenter. onActivityCreated gets
 * the presenter from the subclass, routes pull-down to refreshData and load-more to loadMore, then
 * calls preRefresh and beginRefresh in that order. The presenter reports back through the
 * onPulldown and onPullup callbacks. These update the refresh layout, the footer view the frame
 * adapter holds at index 0, and a single status footer (empty list, server error or no network)
 * kept in mFooterView. Subclasses supply the presenter and the empty-text id, and may replace the
 * list setup, preRefresh and the pull-down handling.
 */
package com.xp.lormetec.nui.fragment.abs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.xp.lormetec.R;
import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.BaseImageRefreshRecyclerFragment;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.NoContentHolderView;

public abstract class NormalRefreshRecyclerFragment extends BaseImageRefreshRecyclerFragment
        implements IListFragmentView {
    private static final String TAG = "NormalRefreshRecyclerFragment";
    protected BaseListPresenter mPresenter;
    /**
     * Spacer views created on the first request and kept afterwards, so later calls to
     * addTopRoundView and addBottomRoundView do nothing.
     */
    protected View mTopRoundView;
    protected View mBottomRoundView;
    /**
     * The status footer currently tracked, or null; only one is tracked at a time, and
     * addFooterView replaces it.
     */
    private NoContentHolderView mFooterView = null;

    @Override
    protected void configRecyclerView(RecyclerView mRVType) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRVType.setLayoutManager(manager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned before super.onActivityCreated; both handlers below check it for null, so a
        // subclass returning null leaves refresh and load-more doing nothing.
        mPresenter = getPresenter();
        super.onActivityCreated(savedInstanceState);
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {
            @Override
            public void a(PtrFrameLayout frame) {
                // Both handlers cast mContext to BaseActivity, so the host must be a BaseActivity;
                // they do nothing once mContext is null.
                if (mPresenter != null && mContext != null) {
                    mPresenter.refreshData((BaseActivity) mContext);
                }
            }
        });
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {
            @Override
            public void a() {
                if (mPresenter != null && mContext != null) {
                    mPresenter.loadMore((BaseActivity) mContext);
                }
            }
        });
        // preRefresh runs after the handlers are set and before beginRefresh, giving subclasses a
        // last chance to adjust the layout before the first load.
        preRefresh();
        beginRefresh();
    }

    protected void preRefresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the list data and the status footer when the fragment is destroyed; the spacer
        // views are not reset.
        clearData();
    }

    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the adapter, then detaches the status footer and forgets it; the spacers and the
     * footer view at index 0 stay.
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

    /**
     * Needs mFrameAdapter to exist already; the size and margins take effect only on the first
     * call, since later calls find the view already created.
     */
    protected void addTopRoundView(int width, int height, int left, int top, int right, int bottom) {
        if (mTopRoundView == null) {
            mTopRoundView = ViewUtils.createPlaceholderView(mContext, width, height, left, top,
                    right, bottom, 1);
            mFrameAdapter.a(mTopRoundView);
        }
    }

    protected void addBottomRoundView(int width, int height, int left, int top, int right,
            int bottom) {
        if (mBottomRoundView == null) {
            mBottomRoundView = ViewUtils.createPlaceholderView(mContext, width, height, left,
                    top, right, bottom, 0);
            mFrameAdapter.d(mBottomRoundView);
        }
    }

    public abstract BaseListPresenter getPresenter();

    @Override
    public void onPulldownDataReceived(boolean noMore) {
        // The old status footer is removed first. Load-more is re-enabled here and turned off
        // again by setBottomFooter when noMore is true. The empty footer comes last and is added
        // only if no records arrived.
        removeFooterView();
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.g();
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        }
        setBottomFooter(noMore);
        addEmptyFooterView();
    }

    /**
     * Returns true only when the adapter exists and holds records; addFooterView attaches a status
     * footer only when this is false.
     */
    protected boolean isEmpty() {
        return mAdapter != null && mAdapter.hasRecord();
    }

    @Override
    public void onPullupDataReceived(boolean noMore) {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.b(true);
        }
        setBottomFooter(noMore);
    }

    @Override
    public void onPulldownDataFail() {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.g();
        }
        if (mContext != null) {
            // The server-error footer is attached only if the list has no records; with data on
            // screen the failure leaves the list unchanged.
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
    }

    @Override
    public void onPulldownDataCancel() {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.g();
        }
    }

    @Override
    public void onPullupDataFail() {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.b(true);
        }
        if (mContext != null) {
            // A failed load-more keeps the list and only shows a toast, whereas a failed pull-down
            // uses a footer.
            AppUtils.showToast(R.string.server_is_down);
        }
    }

    @Override
    public void onPullupDataCancel() {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.b(true);
        }
        if (mContext != null) {
            AppUtils.showToast(R.string.no_network_connected_toast);
        }
    }

    public abstract int getEmptyViewId();

    protected void addEmptyFooterView() {
        if (mContext != null && !hasRecord()) {
            addFooterView(NoContentHolderView.createByType(mContext, getEmptyViewId()));
        }
    }

    public boolean hasRecord() {
        return mAdapter != null ? mAdapter.hasRecord() : false;
    }

    protected void removeFooterView() {
        // Shows the view at index 0 again in case addFooterView hid it, then detaches the status
        // footer; mFooterView itself stays set.
        if (mFrameAdapter != null && mFrameAdapter.d() > 0) {
            View view = mFrameAdapter.a(0);
            if (view != null) {
                ViewUtils.setVisibilityIfChanged(view, View.VISIBLE);
            }
        }
        if (mFrameAdapter != null && mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    public void addFooterView(NoContentHolderView footerView) {
        // Read before the previous footer is removed. A status footer is attached only when the
        // list has no records; with records, the else branch just makes the view at index 0
        // visible again.
        boolean empty = isEmpty();
        if (footerView != null) {
            removeFooterView();
        }
        if (!empty && footerView != null) {
            mFooterView = footerView;
            // Server-error and no-network footers get a retry action that removes the footer and
            // starts a new refresh; the empty-list footer gets none.
            if (mFooterView.getType() == R.string.server_not_ready ||
                    mFooterView.getType() == R.string.no_network_connected) {
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        removeFooterView();
                        beginRefresh();
                    }
                });
            }
            if (mFrameAdapter != null) {
                mFrameAdapter.d(footerView);
                // When mFrameAdapter.d() exceeds 1, the view at index 0 is hidden so that the
                // status footer shows in its place.
                if (mFrameAdapter.d() > 1) {
                    View view = mFrameAdapter.a(0);
                    if (view != null) {
                        ViewUtils.setVisibilityIfChanged(view, View.GONE);
                    }
                }
            }
        } else {
            if (mFrameAdapter != null && mFrameAdapter.d() > 1) {
                View view = mFrameAdapter.a(0);
                if (view != null) {
                    ViewUtils.setVisibilityIfChanged(view, View.VISIBLE);
                }
            }
        }
    }

    /**
     * @param noMore 为 true 时不再加载更多，显示无更多数据
     */
    public void setBottomFooter(boolean noMore) {
        if (mContext == null) {
            return;
        }
        if (noMore) {
            if (ptrClassicFrameLayout != null) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
            }
            if (mFrameAdapter != null) {
                // With a vertical scroll extent of 0 the footer is first blanked. After 500ms the
                // no-more text appears only if the extent has then reached the list's height, so
                // content shorter than the list leaves the footer blank.
                if (mRVType.computeVerticalScrollExtent() == 0) {
                    setFootView(mFrameAdapter.a(0), false, "");
                    // The delayed check needs an activity that is not finishing and has a handler;
                    // otherwise the footer stays blank.
                    if (mContext == null || ((BaseActivity) mContext).isFinishing() ||
                            ((BaseActivity) mContext).getHandler() == null) {
                        return;
                    }
                    ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable because the activity may start
                            // finishing during the 500ms delay.
                            if (mContext != null && !((BaseActivity) mContext).isFinishing()
                                    && mRVType.computeVerticalScrollExtent() >= mRVType
                                    .getHeight()) {
                                mFrameAdapter.a(0).setBackgroundColor(Color.WHITE);
                                setFootView(mFrameAdapter.a(0), false, mContext
                                        .getString(R.string.square_recommand_no_more_data));
                            }
                        }
                    }, 500);
                } else {
                    mFrameAdapter.a(0).setBackgroundColor(Color.WHITE);
                    setFootView(mFrameAdapter.a(0), false,
                            mContext.getString(R.string.square_recommand_no_more_data));
                }
            }
        } else {
            // More pages remain: load-more is enabled and the footer shows the click-to-load-more
            // text with true as setFootView's flag, whereas both no-more cases pass false.
            if (ptrClassicFrameLayout != null) {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }
            if (mFrameAdapter != null) {
                mFrameAdapter.a(0).setBackgroundColor(Color.WHITE);
                setFootView(mFrameAdapter.a(0), true, mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    @Override
    public void showNonetworkPage() {
        // Posted through the activity's handler instead of running directly, and skipped when
        // there is no context or handler; the footer is attached only if the list has no records.
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addFooterView(NoContentHolderView.createByType(mContext, R.string
                            .no_network_connected));
                }
            });
        }
    }
}
