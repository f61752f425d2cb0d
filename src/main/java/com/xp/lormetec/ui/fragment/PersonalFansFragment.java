/*
 * Shows a list of fan users that supports pull-to-refresh and load-more, and serves as the view
 * side of a PersonalFansPresenter. onActivityCreated creates the presenter, passes it mType, and
 * wires the pull-down and load-more handlers to the presenter's refreshData and loadMore. It then
 * schedules the first refresh through beginRefresh. The presenter reports back through the
 * pulldown, pullup and attention callbacks, which redraw rows, set the load-more footer text and
 * swap the empty-state footer in mFrameAdapter. setType must be called before onActivityCreated
 * for the presenter to see it, while the handlers read user info, type and sid fresh on every
 * pull.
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
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IPersonalFansView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.PersonalFansPresenter;
import com.xp.lormetec.ui.request.CheckNewFansRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.PersonalFansAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

public class PersonalFansFragment extends BaseRefreshRecyclerFragment implements IPersonalFansView {

    /**
     * List type, which is passed to the presenter and to every load; the value 1 also decides
     * whether new-fan marks can appear and which empty-state text is used.
     */
    protected int mType;
    private int mSid;
    protected PersonalFansPresenter mPresenter;
    /**
     * Running sum of vertical scroll deltas. For example, dy values of 30 then -10 give 20, and
     * any event with dy == 0 resets it to 0.
     */
    private int mScrollTotal;
    private SquareUserInfo mSquareUserInfo;
    private static final String TAG = "PersonalFansFragment";
    /**
     * Empty-state view currently added to mFrameAdapter, or null; it is kept so it can be removed
     * before a new one is added or when the list is cleared.
     */
    private NoContentHolderView mFooterView = null;

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(linearLayoutManager);
        ptrClassicFrameLayout.setHeaderToChanged(2);
    }

    /**
     * Enables the new-fan mark only when mType is 1 and the shown profile belongs to the logged-in
     * user, so mType and mSquareUserInfo must already be set when this runs.
     */
    protected void createAdapter(Context context) {
        mAdapter = new PersonalFansAdapter(context);
        ((PersonalFansAdapter) mAdapter).setImageViewList(mShowImageViewList);
        if (mType == 1
                && mSquareUserInfo != null
                && mSquareUserInfo.isLoginUser()) {
            ((PersonalFansAdapter) mAdapter).setShowNewMark(true);
        }
    }

    @Override
    protected void initAadapter(Context context) {
        createAdapter(context);
        ((PersonalFansAdapter) mAdapter).setOnItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int viewType, int subType) {
                DebugLog.log(TAG, DebugLog.isEnabled() ? "type = " + viewType : "");
                // View type 4099 toggles following for the row, 4098 opens that user's profile,
                // and any other type is ignored.
                switch (viewType) {
                    case 4099:
                        clickAttention(position);
                        break;
                    case 4098:
                        openSquarePersonInfoActivity(position);
                        break;
                }
            }
        });
        ((PersonalFansAdapter) mAdapter).setImageViewList(mShowImageViewList);
        // Wraps mAdapter so that footer views can be attached around the list; the footer methods
        // below work on this wrapper.
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
    }

    /**
     * An already-followed user gets cancelAttention and any other user gets payAttention; a null
     * item does nothing. The outcome arrives in the matching Succ or Fail callback.
     */
    private void clickAttention(int position) {
        SquareUserInfo user = (SquareUserInfo) mAdapter.getItemPosition(position);
        DebugLog.log(TAG, DebugLog.isEnabled() ? "user = " + user : "");
        if (user != null) {
            if (user.isAttentioned()) {
                mPresenter.cancelAttention(((BaseActivity) mContext), user);
            } else {
                mPresenter.payAttention((BaseActivity) mContext, user);
            }
        }
    }

    private void openSquarePersonInfoActivity(int position) {
        if (mAdapter != null) {
            SquareUserInfo squareUserInfo = ((SquareUserInfo) mAdapter.getItemPosition(position));
            if (squareUserInfo != null) {
                // Clears the new-fan flag on the item before opening the profile, so this row no
                // longer counts as a new fan.
                squareUserInfo.setNewFans(false);//设置没有更新
                mPresenter.openSquarePersonInfoActivity((BaseActivity) mContext, squareUserInfo);
            }
        }
    }

    /**
     * mType is copied into the presenter only here, so a later setType call does not reach the
     * presenter.
     */
    protected void initPresenter() {
        mPresenter = new PersonalFansPresenter(PersonalFansFragment.this);
        mPresenter.setType(mType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log(TAG, "onActivityCreated");
        initPresenter();
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A zero delta resets the sum, so getScrollTotal reports movement since the last
                // zero-delta event.
                if (dy == 0) {
                    mScrollTotal = 0;
                } else {
                    mScrollTotal += dy;
                }
            }
        };
        // Pull-down calls refreshData and load-more calls loadMore; both skip the call when no
        // presenter exists yet.
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {

            @Override
            public void a(PtrFrameLayout frame) {
                if (mPresenter != null) {
                    mPresenter.refreshData((BaseActivity) mContext, mSquareUserInfo, mType, mSid);
                }
            }
        });
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {
            @Override
            public void a() {
                if (mPresenter != null) {
                    mPresenter.loadMore((BaseActivity) mContext, mSquareUserInfo, mType, mSid);
                }
            }
        });
        // The first load uses the same delayed path that the empty-state retry action uses.
        beginRefresh();
    }

    public int getScrollTotal() {
        return mScrollTotal;
    }

    @Override
    public void onPayAttentionSucc(Object... params) {
        if (params != null && params.length > 0) {
            // params[0] is cast to SquareUserInfo and its flag is updated; indexOf then finds its
            // row, and a user missing from the data list gives -1, which leads to a full redraw.
            SquareUserInfo squareUserInfo = (SquareUserInfo) params[0];
            squareUserInfo.setAttentioned(true);
            updateItemAtIndex(mAdapter.getDataList().indexOf(squareUserInfo));
        }
    }

    @Override
    public void onCancelAttentionSucc(Object... params) {
        if (params != null && params.length > 0) {
            SquareUserInfo squareUserInfo = (SquareUserInfo) params[0];
            squareUserInfo.setAttentioned(false);
            updateItemAtIndex(mAdapter.getDataList().indexOf(squareUserInfo));
        }
    }

    @Override
    public void onPayAttentionFail() {

    }

    @Override
    public void onCancelAttentionFail() {

    }

    /**
     * A negative index, as indexOf returns for a missing item, falls back to redrawing every row.
     */
    private void updateItemAtIndex(final int index) {
        if (index >= 0)
            mAdapter.notifyItemChanged(index);
        else mAdapter.notifyDataSetChanged();
    }


    /**
     * When isFinish is true, load-more is disabled and the footer shows the no-more-data text;
     * when false, load-more is re-enabled with the tap-to-load-more text. Without a context
     * nothing changes.
     */
    public void setBottomFooter(boolean isFinish) {
        if (mContext != null) {
            if (isFinish) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                DetailRefreshPicFragment.setFootView(mFrameAdapter
                        .a(0), false, mContext.getString(R.string.square_recommand_no_more_data));
            } else {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true, mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    @Override
    public void onPulldownDataFail() {
        ptrClassicFrameLayout.g();
        if (mContext != null) {
            addFooterView(NoContentHolderView
                .createByType(mContext,
                    R.string.server_not_ready));
        }
    }

    @Override
    public void onPulldownDataReceived(boolean isFinish) {
        ptrClassicFrameLayout.g();
        // Load-more is re-enabled first, and setBottomFooter may turn it off again when isFinish
        // is true.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        setBottomFooter(isFinish);
        if (mContext != null) {
            // An empty-state view is always built here, but addFooterView shows it only when the
            // adapter has no items. mType 1 and other users' profiles get the other-page text, and
            // the logged-in user's own profile gets the mine-page text.
            if (mType == 1) {
                addFooterView(NoContentHolderView
                        .createByType(mContext,
                                R.string.other_page_no_fans));
            } else
            if (mSquareUserInfo != null && mSquareUserInfo.isLoginUser()) {
                addFooterView(NoContentHolderView
                        .createByType(mContext,
                                R.string.mine_page_no_fans));
            }else{
                addFooterView(NoContentHolderView
                        .createByType(mContext,
                                R.string.other_page_no_fans));
            }
            // When new-fan marks are on, this resets the follower unread count and sends a
            // CheckNewFansRequest. The request carries the flag of the first list item, or no
            // record id when that item is null.
            if (((PersonalFansAdapter) mAdapter).isShowNewMark()) {//更新粉丝的未读未读消息
                UnreadCountManager.getInstance().resetCount("followerCount");
                CheckNewFansRequest mCheckNewFansRequest = (CheckNewFansRequest) RequestClientFactory
                        .createRequestClient(32);
                SquareUserInfo squareUserInfo = (SquareUserInfo) mAdapter.getItemPosition(0);
                if (squareUserInfo != null) {
                    mCheckNewFansRequest.setRecordId(squareUserInfo.getFlag());
                }
                mCheckNewFansRequest.getJsonData(false);
            }
        }
    }


    @Override
    public void onPulldownDataCancel() {
        ptrClassicFrameLayout.g();
    }

    /**
     * Call only after onActivityCreated, because mPresenter is created there; this also removes
     * any empty-state footer before the presenter resets via initParams.
     */
    public void clearData() {
        mAdapter.clear();
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
            mFooterView = null;
        }
        mPresenter.initParams();
    }

    @Override
    public void onPullupDataFail() {
        ptrClassicFrameLayout.b(true);
        if (mContext != null) {
            showToast(mContext.getString(R.string.server_is_down));
        }
    }

    @Override
    public void onPullupDataReceived(boolean isFinish) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "onPullupDataReceived isFinish = " + isFinish : "");
        mAdapter.notifyDataInsert();
        ptrClassicFrameLayout.b(true);
        setBottomFooter(isFinish);
    }

    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.b(true);
    }

    @Override
    public void showNonetworkDialog() {
        DebugLog.log(TAG, "showNonetworkDialog");
        if (mContext != null) {
            showToast(mContext.getString(R.string.no_network_connected_toast));
        }
    }

    /**
     * The footer is added from a runnable posted to the activity's handler; if there is no context
     * or handler, nothing is shown.
     */
    @Override
    public void showNonetworkPage() {
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            addFooterView(NoContentHolderView
                                    .createByType(mContext,
                                            R.string.no_network_connected));
                        }
                    });
        }
    }

    @Override
    public void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    public boolean getLoadMoreEnable()
    {
        return ptrClassicFrameLayout.getLoadMoreEnable();
    }

    public PersonalFansPresenter getPresenter() {
        return mPresenter;
    }

    public void setSid(int sid) {
        mSid = sid;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUserInfo(SquareUserInfo squareUserInfo) {
        this.mSquareUserInfo = squareUserInfo;
    }

    /**
     * 列表为空且 footview 不为空时添加新的 footview，否则显示加载更多的 view
     */
    public void addFooterView(NoContentHolderView noContentHolderView) {
        // Any old footer is removed whenever the list has items or a new view is given, so passing
        // null with an empty list keeps the current footer. For example, an empty list plus a
        // server_not_ready view removes the old footer and adds the new one with a retry action.
        boolean isHasData = mAdapter.getItemCount() > 0 ? true : false;
        if (isHasData || noContentHolderView != null) {
            if (mFooterView != null) {
                mFrameAdapter.e(mFooterView);
            }
        }
        if (!isHasData && noContentHolderView != null) {
            //添加新的footview
            mFooterView = noContentHolderView;
            // Only the server-not-ready and no-network views get a retry action, which removes the
            // footer and starts a delayed refresh.
            int type = mFooterView.getType();
            if (type == R.string.server_not_ready
                    || type == R.string.no_network_connected) {
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        if (mFooterView != null) {
                            mFrameAdapter.e(mFooterView);
                        }
                        beginRefresh();
                    }
                });
            }
            mFrameAdapter.d(noContentHolderView);
            if(mFrameAdapter.d() > 1){
                View loadMoreView = mFrameAdapter.c().get(0);
                loadMoreView.setVisibility(View.GONE);
            }
        }
        else{
            // Reached when the list has items or no view was given; the first entry of
            // mFrameAdapter.c() is made visible again.
            View loadMoreView = mFrameAdapter.c().get(0);
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    public NoContentHolderView getFooterView() {
        return mFooterView;
    }

    /**
     * The frame layout's refresh call runs 250 ms later on the activity's handler; without a
     * BaseActivity context that has a handler, no refresh starts.
     */
    public void beginRefresh() {
        if (mContext != null
                && mContext instanceof BaseActivity
                && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.a(true);
                }
            }, 250);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Images are released through setImageNull each time the fragment stops.
        setImageNull();
    }
}
