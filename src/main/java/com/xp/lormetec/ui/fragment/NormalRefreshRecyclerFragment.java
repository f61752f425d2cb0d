/*
 * Base fragment for a vertical list that refreshes by pulling down and loads more by pulling up,
 * with the work done by a presenter that each subclass supplies. onActivityCreated wires the
 * pull-down and load-more handlers to the presenter's refreshData and loadMore, then starts the
 * first refresh itself. The IListPullView callbacks report how each pull ended: they update the
 * bottom footer text, turn load-more on or off, and swap a placeholder view (empty, server error
 * or no network) into the frame adapter. isRefresh and mFooterView are shared across these paths:
 * the first stops refreshes from overlapping, and the second tracks which placeholder must be
 * removed before another is added.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.a_2;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.BaseRefreshPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.NoContentHolderView;

public abstract class NormalRefreshRecyclerFragment extends BaseRefreshRecyclerFragment implements IListPullView {
    /**
     * Set once from getPresenter in onActivityCreated; both pull handlers skip their work while it
     * is null.
     */
    protected BaseRefreshPresenter mPresenter;
    /**
     * Set only by beginRefresh, and cleared when a pull-down ends with data, failure or cancel;
     * beginRefresh and the retry action both check it.
     */
    protected boolean isRefresh = false;
    /**
     * Recomputed after each successful pull-down: true only when the adapter then holds zero
     * items.
     */
    protected boolean isEmptyData;
    /**
     * The placeholder last added to the frame adapter; only clearData sets it back to null.
     */
    private NoContentHolderView mFooterView = null;

    public abstract BaseRefreshPresenter getPresenter();

    /**
     * Returned type is passed to NoContentHolderView.createByType for an empty list, the same way
     * the string ids are for error placeholders.
     */
    public abstract int getEmptyViewId();

    public abstract BaseAdapterTypeFactory getTypeFactory();

    @Override
    public void onPulldownDataReceived(boolean noMoreData) {
        // Any earlier placeholder is removed before the new result is applied, so an error view
        // does not sit above fresh data.
        removeFooterView();
        ptrClassicFrameLayout.g();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        // Footer text is set before the empty check, which may then hide that first footer behind
        // a placeholder.
        setBottomFooter(noMoreData);
        addEmptyFooterView();
        isRefresh = false;
    }

    @Override
    public void onPulldownDataFail() {
        // Existing items stay; addFooterView only shows the error placeholder when the adapter
        // reports no record.
        ptrClassicFrameLayout.g();
        isRefresh = false;
        if (mContext != null) {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
    }

    private void addEmptyFooterView() {
        // For example, 0 items gives true and adds the empty placeholder; 3 items gives false.
        isEmptyData = mAdapter.getItemCount() > 0 ? false : true;
        if (mContext != null && isEmptyData) {
            addFooterView(NoContentHolderView.createByType(mContext, getEmptyViewId()));
        } else if (!isEmptyData) {
            // the placeholder is gone, so the load-more footer it hid is shown again
            mFrameAdapter.g(View.VISIBLE);
        }
    }

    private void removeFooterView() {
        // Only removes the view; mFooterView keeps pointing at it.
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    public void addFooterView(NoContentHolderView footerView) {
        // With records present, no placeholder is added at all and the first footer is made
        // visible instead.
        boolean hasRecord = ((NormalMultiTypeAdapter) mAdapter).hasRecord();
        // The old placeholder is removed only when a new one is given, even if hasRecord then
        // blocks adding the new one.
        if (footerView != null && mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
        if (!hasRecord && footerView != null) {
            mFooterView = footerView;
            // Only the two error types get a tap-to-retry action; the empty placeholder has none.
            if (mFooterView.getType() == R.string.server_not_ready
                    || mFooterView.getType() == R.string.no_network_connected) {
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {

                    @Override
                    public void onAction() {
                        // Taps during a running refresh are ignored, so repeated taps start at
                        // most one refresh.
                        if (!isRefresh) {
                            removeFooterView();
                            beginRefresh();
                        }
                    }
                });
            }
            mFrameAdapter.d(footerView);
            // hide the first footer while the placeholder view is shown
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else {
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPullupDataReceived(boolean noMoreData) {
        // setBottomFooter then decides from noMoreData whether pulling up stays enabled.
        ptrClassicFrameLayout.b(true);
        setBottomFooter(noMoreData);
    }

    public void setBottomFooter(boolean noMoreData) {
        if (mContext != null) {
            // true disables load-more and shows the no-more-data text; false enables it and shows
            // the click-to-load-more text.
            if (noMoreData) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false, mContext.getString(R.string.square_recommand_no_more_data));
            } else {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true, mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    @Override
    public void showNonetworkPage() {
        // Posted through the activity's handler, so the placeholder is added later; with no
        // context or handler nothing is shown. mContext must be a BaseActivity.
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {

                @Override
                public void run() {
                    addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                }
            });
        }
    }

    @Override
    public void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    @Override
    public void showNonetworkDialog() {
        if (mContext != null) {
            showToast(mContext.getString(R.string.no_network_connected_toast));
        }
    }

    @Override
    public void onPullupDataFail() {
        // A failed load-more keeps the list and footer and only shows a toast.
        ptrClassicFrameLayout.b(true);
        if (mContext != null) {
            showToast(mContext.getString(R.string.server_is_down));
        }
    }

    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.b(true);
    }

    @Override
    public void onPulldownDataCancel() {
        // Clearing the flag lets the next beginRefresh or retry tap go ahead.
        isRefresh = false;
        ptrClassicFrameLayout.g();
    }

    @Override
    protected void initAadapter(Context context) {
        // The adapter is bound to mShowImageViewList, and the frame adapter wraps it for the
        // footer and placeholder views.
        mAdapter = new NormalMultiTypeAdapter(context, getTypeFactory());
        ((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
    }

    public void beginRefresh() {
        // isRefresh is set before the 100 ms delay, so a second call inside that window returns
        // here.
        if (isRefresh == true || mContext == null || ((BaseActivity) mContext).getHandler() == null) {
            return;
        }
        isRefresh = true;
        ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.a(true);
            }
        }, 100);
    }

    public void clearData() {
        if (mAdapter != null) {
            // Items are cleared and the placeholder dropped, and the null reference stops
            // removeFooterView and addFooterView from removing it again.
            mAdapter.clear();
        }
        if (mFooterView != null && mFrameAdapter != null) {
            mFrameAdapter.e(mFooterView);
            mFooterView = null;
        }
    }

    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(linearLayoutManager);
        ptrClassicFrameLayout.setHeaderToChanged(2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter = getPresenter();
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter is paused while the user drags and resumed once scrolling stops; the
                // settling state changes nothing.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((NormalMultiTypeAdapter) mAdapter).setPause(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((NormalMultiTypeAdapter) mAdapter).setPause(false);
                }
            }
        };
        ptrClassicFrameLayout.setPtrHandler(new a_2() {
            @Override
            public void a(PtrFrameLayout frame) {
                if (mPresenter != null && mContext != null) {
                    // Pull-down asks the presenter to reload, passing the hosting activity.
                    mPresenter.refreshData((BaseActivity) mContext);
                }
            }
        });

        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {
            @Override
            public void a() {
                if (mPresenter != null && mContext != null) {
                    // Pull-up asks the presenter for the next page the same way.
                    mPresenter.loadMore((BaseActivity) mContext);
                }
            }
        });
        // The first load starts here without any user pull, once both handlers are in place.
        beginRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list and removes any placeholder when the fragment is destroyed.
        clearData();
    }
}
