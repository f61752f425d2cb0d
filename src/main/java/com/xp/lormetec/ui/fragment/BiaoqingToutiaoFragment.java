/*
 * Shows a pull-to-refresh, load-more list whose rows come from NormalMultiTypeAdapter with
 * WorksWallFactory, wrapped in RecyclerAdapterWithHF to carry footers. Pull-down calls the
 * presenter's refreshData and load-more calls loadMore; the presenter answers through the
 * IListPullView callbacks here. isRefresh keeps beginRefresh from scheduling a second automatic
 * refresh and is cleared on pull-down success, failure or cancel. A status NoContentHolderView
 * footer is added only while the adapter has no records, and while it is shown the view at index 0
 * of mFrameAdapter.c() is hidden. setBottomFooter switches the view from mFrameAdapter.a(0)
 * between a no-more-data text and a click-to-load-more text, and turns load-more off or on to
 * match.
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
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.BiaoqingToutiaoPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.multi.factory.WorksWallFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

public class BiaoqingToutiaoFragment extends BaseRefreshRecyclerFragment
        implements IListPullView {
    // log tag
    private final String TAG = "BiaoqingToutiaoFragment";
    // presenter
    private BiaoqingToutiaoPresenter mBiaoqingToutiaoPresenter;
    // 加载数据
    private boolean isRefresh = false;
    /**
     * Status footer currently attached to mFrameAdapter; set in addFooterView and cleared in
     * clearData.
     */
    private NoContentHolderView mFooterView = null;


    public static BiaoqingToutiaoFragment newInstance() {
        return new BiaoqingToutiaoFragment();
    }

    @Override
    public int getPageId() {
        return 75;
    }

    @Override
    protected void initAadapter(Context context) {
        // mFrameAdapter wraps mAdapter so footers can be attached; rows go through mAdapter and
        // footers through mFrameAdapter.
        mAdapter = new NormalMultiTypeAdapter(context, new WorksWallFactory());
        ((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
    }

    @Override
    protected void configRecyclerView(RecyclerView mRecyclerView) {
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(llm);
        ptrClassicFrameLayout.setHeaderToChanged(2);
    }


    protected void initPresenter() {
        this.mBiaoqingToutiaoPresenter = new BiaoqingToutiaoPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        // Pauses the adapter while the list is dragged and resumes it when idle; settling leaves
        // it unchanged.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((NormalMultiTypeAdapter) mAdapter).setPause(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((NormalMultiTypeAdapter) mAdapter).setPause(false);
                }
            }
        };
        // Both handlers do nothing until the presenter and context exist.
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {

            @Override
            public void a(PtrFrameLayout frame) {
                if (mBiaoqingToutiaoPresenter != null && mContext != null) {
                    mBiaoqingToutiaoPresenter.refreshData((BaseActivity) mContext);
                }
            }
        });
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {

            @Override
            public void a() {
                if (mBiaoqingToutiaoPresenter != null && mContext != null) {
                    mBiaoqingToutiaoPresenter.loadMore((BaseActivity) mContext);
                }
            }
        });
        // Must come after initPresenter so the pull handler that refresh triggers can reach the
        // presenter.
        beginRefresh();
    }

    public void beginRefresh() {
        // Needs the activity's handler; the refresh trigger runs 100ms later, and isRefresh stays
        // true until a pull-down callback clears it.
        if (!isRefresh && mContext != null && ((BaseActivity) mContext).getHandler() != null) {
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

    @Override
    public void showToast(String content) {
        AppUtils.showToast(content);
    }

    // 下拉，成功收到数据
    @Override
    public void onPulldownDataReceived(boolean loadToEnd) {
        // The order matters: the old status footer goes first, then load-more is enabled,
        // setBottomFooter may disable it again when loadToEnd is true, and only then is an empty
        // placeholder added if no rows arrived.
        removeFooterView();
        ptrClassicFrameLayout.g();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        setBottomFooter(loadToEnd);
        addEmptyFooterView();
        isRefresh = false;
    }


    // 下拉刷新，如果获得数据出现解析数据错误，网络断开等错误时的处理行为
    @Override
    public void onPulldownDataFail() {
        // The failure placeholder appears only when the adapter has no records; with rows present
        // the list stays as it was.
        ptrClassicFrameLayout.g();
        isRefresh = false;
        if (mContext != null) {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
    }

    // 无网络，手机断网时的处理行为
    @Override
    public void showNonetworkPage() {
        // Posted to the handler so the footer is changed on the activity's handler thread.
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
    public void showNonetworkDialog() {
        DebugLog.log(TAG, "showNonetworkDialog");
        // Shows a toast immediately and then, like showNonetworkPage, a no-network footer when
        // there are no records.
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            showToast(mContext.getString(R.string.no_network_connected_toast));
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                }
            });
        }
    }

    // 上拉加载数据，收到数据后的处理行为
    @Override
    public void onPullupDataReceived(boolean loadToEnd) {
        ptrClassicFrameLayout.b(true);
        // loadToEnd true disables load-more and shows the no-more-data text.
        setBottomFooter(loadToEnd);
    }

    // 上拉加载数据取消后的处理行为
    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.b(true);
    }

    // 上拉加载数据出现错误时的处理行为
    @Override
    public void onPullupDataFail() {
        // A failed load-more keeps the rows already shown and only shows a toast.
        ptrClassicFrameLayout.b(true);
        if (mContext != null) {
            showToast(mContext.getString(R.string.server_is_down));
        }
    }

    // 下拉时数据获取行为取消
    @Override
    public void onPulldownDataCancel() {
        isRefresh = false;
        ptrClassicFrameLayout.g();
    }

    /**
     * Adds the empty placeholder when the adapter has zero items, for example after a refresh that
     * returned nothing; this type gets no retry action.
     */
    private void addEmptyFooterView() {
        int itemNumbers = mAdapter.getItemCount();
        boolean hasData = false;
        if (itemNumbers > 0) {
            hasData = true;
        }
        if (mContext != null && !hasData) {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_biaoqing_toutiao));
        }
    }

    /**
     * Detaches the status footer; mFooterView still references it afterwards.
     */
    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
        // the load-more footer that the status footer hid is shown again
        if (mFrameAdapter.d() > 0) {
            mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
        }
    }

    public void addFooterView(NoContentHolderView mFooterView) {
        // hasRecord decides whether the status footer is shown at all.
        boolean result = ((NormalMultiTypeAdapter) mAdapter).hasRecord();
        DebugLog.log(TAG, DebugLog.isDebug() ? "hasRecord = " + result : "");
        // The old footer is removed only when a new non-null one is supplied.
        if (mFooterView != null && this.mFooterView != null) {
            mFrameAdapter.e(this.mFooterView);
        }
        // Example: if the adapter has records, nothing is added, and with more than one footer the
        // view at index 0 is made visible again.
        if (!result && mFooterView != null) {
            DebugLog.log(TAG, DebugLog.isDebug() ? "add Footer view = " + result : "");
            this.mFooterView = mFooterView;
            if (this.mFooterView.getType() == R.string.server_not_ready || this.mFooterView.getType() == R.string.no_network_connected) {
                this.mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        // Retry is ignored while a refresh is pending; otherwise the footer is
                        // removed and an automatic refresh is scheduled.
                        if (!isRefresh) {
                            removeFooterView();
                            beginRefresh();
                        }
                    }
                });
            }
            mFrameAdapter.d(mFooterView);
            // With the status footer just added, a count above 1 means another footer sits at
            // index 0, and it is hidden.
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
     * Does nothing without a context; otherwise load-more is enabled exactly when loadToEnd is
     * false.
     */
    public void setBottomFooter(boolean loadToEnd) {
        if (mContext != null) {
            if (loadToEnd) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                // The text comes from resources and is applied through DetailRefreshPicFragment's
                // static helper.
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                        mContext.getString(R.string.square_recommand_no_more_data));
            } else {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true,
                        mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears rows and detaches the status footer after the base class has torn down.
        clearData();
    }

    public void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        // The footer reference is dropped only when mFrameAdapter exists to detach it from.
        if (mFooterView != null) {
            if (mFrameAdapter != null) {
                mFrameAdapter.e(mFooterView);
                mFooterView = null;
            }
        }
    }
}
