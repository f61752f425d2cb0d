/*
 * Shows a list of recommended users to follow under a header that reflects whether a phone is
 * bound and contacts are imported. An AddAttentionPresenter loads the list, follows and unfollows
 * users, and reports back through the IAddAttentionView callbacks here. onActivityCreated builds
 * the header and the presenter, updates the header, then starts a load. The isRefresh flag blocks
 * overlapping loads until a pulldown callback clears it. An empty list gets a placeholder footer,
 * which can be tapped to retry after a network or server failure, and a network listener reloads
 * an empty list when connectivity returns.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.RecommendUser;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.receiver.ConnectionChangeReceiver;
import com.xp.lormetec.ui.AddAttentionActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.activity.LoadingProgressDialog;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IAddAttentionView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.AddAttentionPresenter;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.lormetec.view.adapter.AddAttentionAdapter;
import com.xp.lormetec.widget.view.AddAttentionHeaderView;
import com.xp.lormetec.widget.view.NoContentHolderView;

public class AddAttentionFragment extends BaseRefreshRecyclerFragment implements IAddAttentionView {

    /**
     * Tag for every DebugLog call in this class.
     */
    private final String TAG = "AddAttentionFragment";
    private AddAttentionHeaderView mAddAttentionHeaderView;
    private AddAttentionPresenter mAddAttentionPresenter;
    /**
     * Registered in onActivityCreated; it posts to the BaseActivity's handler so beginRefresh runs
     * on that handler's thread, and does nothing if mContext is not a BaseActivity or has no
     * handler.
     */
    private ConnectionChangeReceiver.OnNetworkConnectedListener mNetworkListener = new ConnectionChangeReceiver
            .OnNetworkConnectedListener() {
        @Override
        public void onNetworkConnected() {
            if (mContext instanceof BaseActivity && ((BaseActivity) mContext).getHandler() != null) {
                ((BaseActivity) mContext).getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        //如果是没有数据的时候联网成功
                        if (mAdapter != null && mAdapter.getItemCount() <= 0) {
                            beginRefresh();
                        }
                    }
                });
            }
        }
    };
    /**
     * Stays -1 until getImportStatusSuccess reports status 1, and keeps its last value for other
     * statuses; setPhoneState passes it to showLinkedState.
     */
    private int hasLinkedFriendNum = -1;
    /**
     * Last placeholder added; it is never reset to null, so removeFooterView keeps passing the
     * same view on later calls.
     */
    private NoContentHolderView mFooterView = null;
    /**
     * Set by beginRefresh and cleared by each of onPulldownDataReceived, onPulldownDataFail and
     * onPulldownDataCancel; while set, both new loads and placeholder retry taps are ignored.
     */
    private boolean isRefresh;

    /**
     * The old footer is removed when the list has items or a new holder is given; the new holder
     * is added only when the list is empty. Example: empty list plus a holder means the old one is
     * replaced, while three items plus a holder means the old one is removed and nothing is added.
     */
    private void addFooterView(NoContentHolderView holderView) {
        boolean hasRecord = mAdapter.getItemCount() > 0 ? true : false;
        DebugLog.debug(TAG, DebugLog.isDebug() ? "hasRecord = " + hasRecord : "");
        if (hasRecord || holderView != null) {
            removeFooterView();
        }
        if (!hasRecord && holderView != null) {
            DebugLog.debug(TAG, DebugLog.isDebug() ? "add Footer view = " + hasRecord : "");
            mFooterView = holderView;
            // Only the no-network and server-error placeholders get a retry action; the
            // no-recommendation placeholder stays passive.
            if (mFooterView.getType() == R.string.server_not_ready || mFooterView.getType() == R.string
                    .no_network_connected) {
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        if (!isRefresh) {
                            // Removing the placeholder before reloading stops it from lingering
                            // above results that arrive later.
                            removeFooterView();
                            beginRefresh();
                        }
                    }
                });
            }
            mFrameAdapter.d(holderView);
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }

        } else if (mFrameAdapter.d() > 1) {
            mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing while a load is running, before the fragment has a context, or before
     * onActivityCreated creates the presenter; mContext must be a BaseActivity because of the
     * cast.
     */
    private void beginRefresh() {
        if (!isRefresh && mContext != null && mAddAttentionPresenter != null) {
            isRefresh = true;
            mAddAttentionPresenter.refreshData((BaseActivity) mContext);
        }
    }

    protected void clickAttention(int position) {
        // The pingback is sent before any checks, so taps that end up ignored are still reported.
        PicturePingback.reportPicUser(MakePicConfig.getConfig().getCurrentLoginUserId());
        if (mAddAttentionPresenter != null && mAdapter != null) {
            RecommendUser clickItem = (RecommendUser) mAdapter.getItemPosition(position);
            if (clickItem != null) {
                if (clickItem.isLoginUser()) {
                    AppUtils.showToast(getString(R.string.can_not_follow_yourself));
                    return;
                }
                // The action taken depends on the current flag; the flag itself changes only when
                // onPayAttentionSucc or onCancelAttentionSucc arrives.
                if (clickItem.isAttentioned()) {
                    //取消关注
                    mAddAttentionPresenter.cancelAttention((BaseActivity) mContext, clickItem);
                } else {
                    //关注
                    mAddAttentionPresenter.payAttention((BaseActivity) mContext, clickItem);
                }
            }
        }
    }


    @Override
    public void closeLoading() {
        closeLoadingView();
    }



    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged from reFreshItem redraws a row without a change
        // animation.
        mRVType.setItemAnimator(null);
    }

    @Override
    public void getImportStatusSuccess(int importStatus, int linkFriends) {
        DebugLog.info(TAG, DebugLog.isDebug() ? "getImportStatusSuccess:status=" + importStatus + ",linkedNum="
                + linkFriends : "");
        // The import status is stored in the shared config and the login user info is saved, so
        // setPhoneState reads the new value.
        MakePicConfig.getConfig().setImportAddressStatus(importStatus);
        if (mContext != null) {
            MakePicConfig.getConfig().getLoginUserInfo().save(mContext);
        }
        // Only status 1 records the linked-friend count; any other status leaves
        // hasLinkedFriendNum as it was.
        if (importStatus == 1) {
            hasLinkedFriendNum = linkFriends;
        }
        //根据结果设置界面
        setPhoneState();
    }

    @Override
    public int getPageId() {
        // The same page id, 31, is passed to openSetPhoneActivity by the header's bind action.
        return 31;
    }

    @Override
    protected void initAadapter(Context context) {
        mAdapter = new AddAttentionAdapter(context);
        ((AddAttentionAdapter) mAdapter).setGifViewRefs(mShowImageViewList);

        ((AddAttentionAdapter) mAdapter).setOnItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int type, int subType) {
                // Subtracts mFrameAdapter.a() so the position can be passed to
                // mAdapter.getItemPosition.
                if (mFrameAdapter.a() > 0) {
                    // Positions below that count are left as they are, so getItemPosition receives
                    // them unchanged.
                    position = position - mFrameAdapter.a();
                }
                DebugLog.info(TAG, "type=" + type);
                // Each click type is routed: 4105 opens picture detail with subType, 4098 opens
                // the user's profile, 4099 toggles follow, and any other type is ignored.
                switch (type) {
                    case 4105:
                        openDetialPicView(position, subType);
                        break;
                    case 4098:
                        openSquarePersonInfoActivity(position);
                        break;
                    case 4099:
                        clickAttention(position);
                        break;

                    default:
                        break;
                }
            }
        });
        // The list adapter is wrapped in RecyclerAdapterWithHF, and the header and placeholder
        // views are handed to that wrapper.
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
    }

    @Override
    protected void initLoadingView() {
        // The overlay is built only when the root view is a FrameLayout; otherwise progressBar and
        // mLoading are not created here.
        if (mContext != null && getAll() != null && getAll() instanceof FrameLayout) {
            progressBar = (RelativeLayout) LoadingProgressDialog.getLoadingView(mContext);
            mLoading = progressBar.findViewById(R.id.view_loading);
            closeLoadingView();
            FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The top margin leaves the header area uncovered while the overlay is shown.
            fparams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.top_view_height);
            getAll().addView(progressBar, fparams);
            // Setting a click listener, even a null one, makes the overlay clickable, so taps on
            // it do not reach the list underneath.
            progressBar.setOnClickListener(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header must exist before refreshData, because setPhoneState and getEmptyHeight both
        // read it.
        mAddAttentionHeaderView = new AddAttentionHeaderView(mContext);
        mAddAttentionHeaderView.setClickTopViewListener(new AddAttentionHeaderView.TopViewClickListener() {
            @Override
            public void onActionClick() {
                // The contact-permission check runs only when the fragment is hosted by
                // AddAttentionActivity.
                if (mContext instanceof AddAttentionActivity) {
                    ((AddAttentionActivity) mContext).checkContactAuthority();
                }
            }

            @Override
            public void onBindClick() {
                IPresenter.openSetPhoneActivity(true, (BaseActivity) mContext, 31);
            }
        });
        mFrameAdapter.a(mAddAttentionHeaderView);
        // The presenter is created before refreshData and beginRefresh; without it, the
        // address-status query and the first load would both be skipped.
        mAddAttentionPresenter = new AddAttentionPresenter(this);
        //先刷新界面
        refreshData();
        //再刷新数据
        beginRefresh();
        ptrClassicFrameLayout.c();
        //监听网络连接状态
        ConnectionChangeReceiver.setNetworkListener(mNetworkListener);
    }

    @Override
    public void onCancelAttentionFail() {

    }

    @Override
    public void onCancelAttentionSucc(Object... params) {
        // The first parameter is cast to SquareUserInfo; mutating it only shows in the list if it
        // is an element that indexOf in reFreshItem finds in the adapter's data.
        if (params != null && params.length > 0) {
            SquareUserInfo user = (SquareUserInfo) params[0];
            user.setAttentioned(false);
            reFreshItem(user);
        }
    }

    @Override
    public void onPayAttentionFail() {

    }

    @Override
    public void onPayAttentionSucc(Object... params) {
        // Same flow as the cancel case, but marks the user as followed.
        if (params != null && params.length > 0) {
            SquareUserInfo user = (SquareUserInfo) params[0];
            user.setAttentioned(true);
            reFreshItem(user);
        }
    }

    @Override
    public void onPulldownDataCancel() {
        // The no-network placeholder shows only when the list is empty, since addFooterView skips
        // adding otherwise.
        isRefresh = false;
        ptrClassicFrameLayout.g();
        setRecommendTitleVisible(View.GONE);
        if (mContext != null) {
            addFooterView(NoContentHolderView.createWithHeight(mContext, R.string.no_network_connected,
                    getEmptyHeight()));
        }
    }

    @Override
    public void onPulldownDataFail() {
        ptrClassicFrameLayout.g();
        isRefresh = false;
        setRecommendTitleVisible(View.GONE);
        if (mContext != null) {
            // The server-error placeholder also only shows on an empty list, and its tap starts a
            // new load.
            addFooterView(NoContentHolderView.createWithHeight(mContext, R.string.server_not_ready, getEmptyHeight
                    ()));
        }
    }

    @Override
    public void onPulldownDataReceived(boolean getAll) {
        ptrClassicFrameLayout.g();
        // Load-more is turned off after each load.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        isRefresh = false;
        // Any earlier error placeholder is cleared before deciding again from the item count.
        removeFooterView();
        // The header's recommend title is visible only when there are items; an empty result shows
        // the invite-friends placeholder instead.
        if (mAdapter.getItemCount() > 0) {
            setRecommendTitleVisible(View.VISIBLE);
        } else {
            setRecommendTitleVisible(View.GONE);
            if (mContext != null) {
                addFooterView(NoContentHolderView.createWithHeight(mContext, R
                        .string.no_recommend_try_invite_friend, getEmptyHeight()));
            }
        }

        ptrClassicFrameLayout.c();
    }

    /**
     * Redraws existing rows and sets the header from cached config at once; the presenter's
     * address-status answer then arrives in getImportStatusSuccess, which updates the header
     * again.
     */
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        setPhoneState();
        if (mAddAttentionPresenter != null) {
            mAddAttentionPresenter.getAddressStatus();
        }
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void showNonetworkDialog() {

    }

    @Override
    public void showNonetworkPage() {

    }

    @Override
    public void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    /**
     * Example: a visible frame of 1800 px, a top bar of 144 px and a header 600 px tall give 1056
     * px for the placeholder; mContext must be an Activity because of the cast.
     */
    private int getEmptyHeight() {
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        int top = mContext.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
        int spaceHeight = mAddAttentionHeaderView.getHeight();
        // Before layout the header height is 0, so the top_view_height dimension is used in its
        // place.
        if (spaceHeight <= 0) {
            spaceHeight = mContext.getResources().getDimensionPixelSize(R.dimen.top_view_height);
        }
        return rect.height() - top - spaceHeight;
    }

    private void openDetialPicView(int position, int subType) {
        RecommendUser item = (RecommendUser) mAdapter.getItemPosition(position);
        if (item != null && item.getPicList() != null) {
            SquareRecommandFragment.showDetialPicWin(this, null, 0L, item.getPicList(), subType, false, null);
        }
    }

    private void openSquarePersonInfoActivity(int position) {
        if (mAddAttentionPresenter != null && mAdapter != null) {
            RecommendUser item = (RecommendUser) mAdapter.getItemPosition(position);
            if (item != null) {
                mAddAttentionPresenter.openSquarePersonInfoActivity((BaseActivity) mContext, item);
            }
        }
    }

    private void reFreshItem(SquareUserInfo user) {
        if (mAdapter != null && mFrameAdapter != null) {
            // indexOf returns -1 when the user is not in the data list, and the bounds check below
            // then skips the notify.
            int itemPosition = mAdapter.getDataList().indexOf(user);
            DebugLog.info(TAG, DebugLog.isDebug() ? "reFreshItem:pos=" + itemPosition : "");
            if (itemPosition >= 0 && itemPosition < mAdapter.getItemCount()) {
                mAdapter.notifyItemChanged(itemPosition);
            }
        }
    }

    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    /**
     * 设置通讯录授权情况
     */
    private void setPhoneState() {
        // Does nothing before onActivityCreated creates the header; the linked count shown may
        // still be -1 if no status 1 has been reported.
        if (mAddAttentionHeaderView != null) {
            if (!MakePicConfig.getConfig().isBindPhone()) {
                //没绑定
                mAddAttentionHeaderView.showBindState();
            } else {
                //绑定了
                if (MakePicConfig.getConfig().getImportAddressStatus() == 1) {
                    //已授权
                    mAddAttentionHeaderView.showLinkedState(hasLinkedFriendNum);
                } else {
                    //没有授权
                    mAddAttentionHeaderView.showImportState();
                }
            }
        }
    }


    /**
     * Safe to call before the header exists; the visibility request is simply dropped.
     */
    private void setRecommendTitleVisible(int visible) {
        if (mAddAttentionHeaderView != null) {
            mAddAttentionHeaderView.setRecommendTitleVisible(visible);
        }
    }
}
