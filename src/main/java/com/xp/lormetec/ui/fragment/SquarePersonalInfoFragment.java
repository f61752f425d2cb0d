/*
 * Shows one user's square posts as a vertical list with pull-down refresh and pull-up load-more,
 * and lets the viewer like, share, delete, open or follow from the rows. Network work goes to
 * SquarePersonalInfoPresenter, which reports back through the IPersonalInfoView, IReportUser and
 * IShareStatusHandler callbacks here. Row taps arrive as numeric type codes and are routed to
 * private handlers that look up the SquareInfo at the tapped position. The isRefresh flag is
 * shared by beginRefresh, the retry footer and the pull-down callbacks, so only one refresh runs
 * at a time. An empty, no-network or server-error placeholder is kept as a single footer in
 * mFooterView.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.SquarePersonalActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IPersonalInfoView;
import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.IReportUser;
import com.xp.lormetec.ui.callback.abs.IShareStatusHandler;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.DetialCommentPresenter;
import com.xp.lormetec.ui.presenter.SquarePersonalInfoPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.tugele.utils.stat.StatusPingback;
import com.xp.lormetec.view.adapter.BiaoqingSquareAdapter;
import com.xp.lormetec.view.adapter.SquarePersonalInfoAdapter;
import com.xp.lormetec.widget.view.DeleteCommentView;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

public class SquarePersonalInfoFragment extends BaseRefreshRecyclerFragment implements IPersonalInfoView,
        IReportUser, IShareStatusHandler {
    private static final String TAG = "SquarePersonalInfoFragment";
    protected SquarePersonalInfoPresenter mPresenter;
    /**
     * The placeholder footer now attached, or null when none is shown; addFooterView and clearData
     * both read it so the old one can be handed back to mFrameAdapter.e before it is replaced.
     */
    private NoContentHolderView mFooterView = null;
    /**
     * Running sum of vertical scroll deltas since the last scroll callback with a zero dy.
     */
    private int mScrollTotal;
    private SquareUserInfo mSquareUserInfo;
    private PopupWindow mDeletePopWin;
    private int mClickPriasePosition = -1;
    private OnScrollHandler mListener;
    /**
     * Set in beginRefresh and cleared by the pull-down callbacks; while true, further refresh
     * requests and retry taps are ignored.
     */
    private boolean isRefresh = false;

    /**
     * Chooses the placeholder text by whose page this is: the logged-in user's own page gets
     * personal_empty_info, any other or unknown user gets personal_no_info. addFooterView shows it
     * only when the adapter has no records.
     */
    private void addEmptyFooterView() {
        if (mContext != null) {
            if (mSquareUserInfo != null && mSquareUserInfo.isLoginUser())
                addFooterView(NoContentHolderView.createByType(mContext, R.string.personal_empty_info));
            else
                addFooterView(NoContentHolderView.createByType(mContext, R.string.personal_no_info));
        }

    }


    /**
     * mDeletePopWin is cleared only when dismissPopup reports success, so a popup it could not
     * dismiss stays referenced.
     */
    private void cancelDeletePopwin() {
        if (PopupWindowUtils.dismissPopup((BaseActivity) mContext, mDeletePopWin))
            mDeletePopWin = null;

    }

    /**
     * Toggles the follow state from mSquareUserInfo alone. The result is passed to the host
     * activity through onPayAttentionSucc or onCancelAttentionSucc.
     */
    private void clickAttention(final int position) {
        if (mSquareUserInfo != null) {
            if (mSquareUserInfo.isAttentioned())
                mPresenter.cancelAttention((BaseActivity) mContext, mSquareUserInfo);
            else
                mPresenter.payAttention((BaseActivity) mContext, mSquareUserInfo);
        }

    }

    /**
     * Shows a delete confirmation for the post at the tapped position. The position travels with
     * the request so deleteCommentSucc can remove that same row.
     */
    private void clickDeleteRecord(final int position) {
        if (mPresenter != null && mAdapter != null && mAdapter.getItemPosition(position) instanceof SquareInfo) {
            final SquareInfo squareInfo = (SquareInfo) mAdapter.getItemPosition(position);
            if (squareInfo != null) {
                mDeletePopWin = PopupWindowUtils.createDeleteCommentPopup(mContext, new DeleteCommentView.OnDeleteCommentHandler() {
                    @Override
                    public void onDelete() {
                        // The request is sent before the popup is dismissed; cancelDeletePopwin
                        // may leave the popup in place, but the delete has already been issued.
                        mPresenter.deleteRecord((BaseActivity) mContext, squareInfo, position);
                        cancelDeletePopwin();
                    }

                    @Override
                    public void onCancel() {
                        cancelDeletePopwin();
                    }
                });
                // The popup is anchored to the activity's root view with gravity TOP and a zero
                // offset.
                PopupWindowUtils.showPopupAtLocation((BaseActivity) mContext, mDeletePopWin, ((BaseActivity) mContext).getRootView(), Gravity.TOP,
                        0, 0);
            }
        }
    }

    private void clickPriase(int position) {
        // The position is stored before the checks. It is stored even when no request is sent.
        mClickPriasePosition = position;
        if (mPresenter != null && mAdapter != null && mAdapter.getItemPosition(position) instanceof SquareInfo) {
            SquareInfo squareInfo = (SquareInfo) mAdapter.getItemPosition(position);
            if (squareInfo != null) {
                if (squareInfo.isPriased())
                    mPresenter.cancelPriase((BaseActivity) mContext, squareInfo);
                else
                    mPresenter.payPriase((BaseActivity) mContext, squareInfo);
            }
        }

    }

    /**
     * Opens the post's detail page; isShowCommentWin is passed through to the presenter, and the
     * final false is fixed for every caller here.
     */
    private void openDetialCommentActivity(int position, boolean isShowCommentWin) {
        if (mPresenter != null && mAdapter != null && mAdapter.getItemPosition(position) instanceof SquareInfo) {
            SquareInfo squareInfo = (SquareInfo) mAdapter.getItemPosition(position);
            if (squareInfo != null) {
                mPresenter.openDetialCommentActivity((BaseActivity) mContext, squareInfo, isShowCommentWin, false);
            }
        }
    }

    /**
     * Opens the picture viewer for the tapped picture, limited to nine pictures. With 12 pictures,
     * tapping index 3 opens the viewer on the first nine with index 3; tapping index 8 opens the
     * detail page instead. With exactly 9 pictures the full list is passed and index 8 opens the
     * viewer.
     */
    private void openDetialPicWin(int position, int curPlayIndex) {
        if (mAdapter.getItemPosition(position) instanceof SquareInfo) {
            SquareInfo squareInfo = (SquareInfo) mAdapter.getItemPosition(position);
            if (squareInfo != null) {
                if (squareInfo.getPicList() != null) {
                    int size = squareInfo.getPicList().size();
                    List<PicInfo> picList = squareInfo.getPicList();
                    // A row shows at most nine thumbnails, so for longer lists the ninth slot
                    // (index 8) leads to the full post rather than to a picture.
                    if (size > 9) {
                        if (curPlayIndex == 8) {
                            openDetialCommentActivity(position, false);
                            return;
                        }
                        // subList is a view over the post's own list, not a separate copy.
                        picList = squareInfo.getPicList().subList(0, 9);
                    }
                    SquareRecommandFragment.showDetialPicWin(getFragment(), squareInfo, squareInfo.getId(), picList, curPlayIndex, false, null);
                }
            }
        }

    }

    /**
     * Only runs for rows holding a SquareInfo; header or other rows are skipped by the instanceof
     * check.
     */
    private void openShareDialog(int position) {
        if (mAdapter != null && mAdapter.getItemPosition(position) instanceof SquareInfo) {
            final SquareInfo squareInfo = (SquareInfo) mAdapter.getItemPosition(position);
            if (squareInfo != null) {
                // Sends a status pingback with the post id before the share dialog appears, so the
                // report is sent even if the share is cancelled. The share result returns through
                // shareStatusSuccess or shareStatusFail.
                StatusPingback.reportStatusCode(12, (int) squareInfo.getId());
                DetialCommentPresenter.showShareDialog((BaseActivity) mContext, getPageId(), this, 777, 2, squareInfo, squareInfo.getUserNickname(), String
                        .valueOf(squareInfo.getId()), squareInfo.getContent());
            }
        }
    }

    /**
     * 当adapter没有数据时，并且footview，添加为空的footerview
     */
    public void addFooterView(NoContentHolderView footView) {
        // Whether the adapter holds any records decides everything below: with records no
        // placeholder is attached.
        boolean hasRecord = ((SquarePersonalInfoAdapter) mAdapter).hasItems();
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "hasRecord = " + hasRecord : "");
        // The old placeholder is handed to mFrameAdapter.e when records exist or a new one is
        // given. With no records and a null footView the current placeholder is left attached.
        if ((hasRecord || footView != null) && mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
        // A new placeholder is stored only when the list is empty; with records present the given
        // footView is dropped.
        if (!hasRecord && footView != null) {
            DebugLog.debug(TAG, DebugLog.isEnabled() ? "add Footer view = " + hasRecord : "");
            mFooterView = footView;
            // Only the no-network and server-error placeholders get a retry action. The
            // empty-content ones are plain text.
            if (mFooterView.getType() == R.string.server_not_ready || mFooterView.getType() == R.string.no_network_connected)
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        // Skipped while a refresh is running, so repeated taps do not queue
                        // requests; otherwise the placeholder goes back to mFrameAdapter.e before
                        // a new refresh starts.
                        if (!isRefresh) {
                            mFrameAdapter.e(mFooterView);
                            beginRefresh();
                        }
                    }
                });
            mFrameAdapter.d(footView);
            // When mFrameAdapter.d() reports more than one, the first view from mFrameAdapter.c()
            // is hidden so it does not show beside the placeholder.
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else {
            // When records exist or no placeholder is given, that first view is made visible
            // again.
            mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a refresh 500 ms later through the activity's handler. It does nothing while one is
     * in progress or when the fragment has no context.
     */
    public void beginRefresh() {
        if (!isRefresh) {
            if (mContext != null) {
                // Set before posting, so a second call during the 500 ms delay is ignored.
                isRefresh = true;
                if (((BaseActivity) mContext).getHandler() != null)
                    ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            DebugLog.debug(TAG, "autoRefresh");
                            if (mPresenter != null) {
                                mPresenter.refreshData((BaseActivity) mContext, mSquareUserInfo);
                            }
                        }
                    }, 500);
            }
        }
    }

    /**
     * Empties the list, drops the placeholder and resets the presenter's paging so the next
     * refresh starts from the first page.
     */
    public void clearData() {
        mAdapter.clear();
        // The footer is handed to mFrameAdapter.e before the field is nulled, since a later
        // addFooterView only acts on a non-null mFooterView.
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
            mFooterView = null;
        }
        mPresenter.initParams();
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(linearLayoutManager);
        // With no item animator, the frequent notifyDataSetChanged calls after likes and deletes
        // redraw rows without change animations.
        mRVType.setItemAnimator(null);
    }

    /**
     * The adapter takes whatever mSquareUserInfo holds at creation, so setUserInfo has to come
     * first for the adapter to see the user.
     */
    protected void createAdapter(Context context) {
        mAdapter = new SquarePersonalInfoAdapter(context);
        ((SquarePersonalInfoAdapter) mAdapter).setUserInfo(mSquareUserInfo);
    }

    @Override
    public void deleteCommentFail() {
    }

    /**
     * @param args 0 --> 点击的位置
     */
    @Override
    public void deleteCommentSucc(Object... args) {
        // args[0] is the position sent with deleteRecord and must be an Integer; with no arguments
        // nothing is removed.
        int position = -1;
        if (args != null && args.length > 0) {
            position = (int) args[0];
            mAdapter.removeAtPosition(position);
            mAdapter.notifyDataSetChanged();
            // When the last record is gone (one item or fewer left) and more pages exist, the list
            // is reloaded from the server. Otherwise addEmptyFooterView runs, which shows a
            // placeholder only if the list is now empty.
            if (ptrClassicFrameLayout.getLoadMoreEnable() && mAdapter.getItemCount() <= 1) {
                beginRefresh();
            } else
                addEmptyFooterView();
            // Lets the host activity update its counts after a post is removed.
            if (mContext instanceof SquarePersonalActivity) {
                ((SquarePersonalActivity) mContext).getAttentionFansCount();
            }
        }
    }

    public NoContentHolderView getFooterView() {
        return mFooterView;
    }

    public boolean getLoadMoreEnable() {
        return ptrClassicFrameLayout.getLoadMoreEnable();
    }

    @Override
    public int getPageId() {
        return 12;
    }

    public com.xp.lormetec.ui.presenter.SquarePersonalInfoPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Unlike getItemCount, this uses the adapter's own record count.
     */
    public int getRecordCount() {
        return ((SquarePersonalInfoAdapter) mAdapter).countItems();
    }

    /**
     * Builds the adapter, routes row taps by type code, then wraps the adapter in a
     * RecyclerAdapterWithHF that holds the header and footer views used elsewhere.
     */
    @Override
    protected void initAadapter(Context context) {
        createAdapter(context);
        ((SquarePersonalInfoAdapter) mAdapter).setOnItemClickListener(new OnComplexItemClickListener() {

            @Override
            public void onItemClick(int position, int type, int curPlayIndex) {
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "type = " + type : "");
                // Codes 1 and 2 open the fans activity with that same number as the mode. Codes
                // without a case are ignored.
                switch (type) {
                    case 4097:
                        openDetialCommentActivity(position, false);
                        break;
                    case 4100:
                        clickPriase(position);
                        break;
                    case 4105:
                        openDetialPicWin(position, curPlayIndex);
                        break;
                    case 1:
                        mPresenter.openFansActivity((BaseActivity) mContext, mSquareUserInfo, 1);
                        break;
                    case 2:
                        mPresenter.openFansActivity((BaseActivity) mContext, mSquareUserInfo, 2);
                        break;
                    case 4099:
                        clickAttention(position);
                        break;
                    case 4102:
                        clickDeleteRecord(position);
                        break;
                    case 4101:
                        openShareDialog(position);
                        break;
                }
            }
        });
        ((BiaoqingSquareAdapter) mAdapter).setImageRefs(mShowImageViewList);
        // mFrameAdapter exists only after this call, and addFooterView, clearData and
        // setBottomFooter all use it.
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);

    }

    protected void initPresenter() {
        mPresenter = new SquarePersonalInfoPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.debug(TAG, "onActivityCreated");
        // The presenter is created before the handlers and beginRefresh below, since all of them
        // call mPresenter.
        initPresenter();

        mOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter's loading flag is true while the user drags and false once scrolling
                // stops; the settling state only logs.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((BiaoqingSquareAdapter) mAdapter).setLoading(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((BiaoqingSquareAdapter) mAdapter).setLoading(false);
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    DebugLog.debug(TAG, "newState == RecyclerView.SCROLL_STATE_SETTLING");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "onScrolled dy = " + dy : "");
                // A zero dy resets the total. Deltas of 10 and 15 give 25, and a following 0 sets
                // it back to 0.
                if (dy == 0) {
                    mScrollTotal = 0;
                } else {
                    mScrollTotal += dy;
                }
                if (mListener != null)
                    mListener.onScroll(dx, dy);
            }
        };
        // Pull-down runs refreshData directly, without the 500 ms delay or the isRefresh guard
        // used by beginRefresh.
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {

            @Override
            public void a(PtrFrameLayout frame) {
                if (mPresenter != null) {
                    mPresenter.refreshData((BaseActivity) mContext, mSquareUserInfo);
                }
            }
        });

        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {

            @Override
            public void a() {
                if (mPresenter != null) {
                    mPresenter.loadMore((BaseActivity) mContext, mSquareUserInfo);
                }
            }

        });
        // Loads the first page as soon as the fragment's activity exists.
        beginRefresh();
    }

    @Override
    public void onCancelAttentionFail() {

    }

    /**
     * Follow results are passed to the host activity, which is cast to IAttentionHandler when it
     * is not null.
     */
    @Override
    public void onCancelAttentionSucc(Object... args) {
        if (mContext != null) {
            ((IAttentionHandler) mContext).onCancelAttentionSucc(args);
        }
    }

    @Override
    public void onCancelPraiseFail() {

    }

    @Override
    public void onCancelPraiseSucc(Object... args) {
        // args[0] is the same SquareInfo held by the adapter, so changing it here changes the
        // shown row.
        if (args != null && args.length > 0 && args[0] instanceof SquareInfo) {
            SquareInfo squareInfo = (SquareInfo) args[0];
            squareInfo.setPriased(false);
            // The count never drops below zero: a count of 0 stays 0 while the liked flag is still
            // cleared.
            if (squareInfo.getPriaseCount() > 0) {
                squareInfo.setPriaseCount(squareInfo.getPriaseCount() - 1);
            }
            // Redraws the rows so the updated item is shown wherever it sits.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is toggled with true on pause and false again in onResume.
        startOrstopPlay(true);
    }

    @Override
    public void onPayAttentionFail() {

    }

    /**
     * Unlike the cancel case, the context is not checked for null here.
     */
    @Override
    public void onPayAttentionSucc(Object... args) {
        ((IAttentionHandler) mContext).onPayAttentionSucc(args);
    }

    @Override
    public void onPraiseFail() {

    }

    @Override
    public void onPraiseSucc(Object... args) {
        // Marks the post liked and raises its count by one; a count of 4 becomes 5.
        if (args != null && args.length > 0 && args[0] instanceof SquareInfo) {
            SquareInfo squareInfo = (SquareInfo) args[0];
            squareInfo.setPriased(true);
            // The post id is handed to the adapter as the animated id, then all rows are redrawn.
            squareInfo.setPriaseCount(squareInfo.getPriaseCount() + 1);
            ((BiaoqingSquareAdapter) mAdapter).setAnimatedId(squareInfo.getId());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPulldownDataCancel() {
        ptrClassicFrameLayout.g();
        isRefresh = false;
        if (mContext != null)
            addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
    }

    @Override
    public void onPulldownDataFail() {
        ptrClassicFrameLayout.g();
        isRefresh = false;
        if (mContext != null)
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        // Row 0 is redrawn after the error placeholder is attached.
        mAdapter.notifyItemChanged(0);
    }

    @Override
    public void onPulldownDataReceived(boolean isFinish) {
        // Load-more is switched on first; setBottomFooter then switches it off again when isFinish
        // says nothing is left.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.g();
        setBottomFooter(isFinish);
        // Runs after the new data is in the adapter, so an empty first page shows the empty
        // placeholder and a filled one does not.
        addEmptyFooterView();
        if (mContext instanceof SquarePersonalActivity) {
            ((SquarePersonalActivity) mContext).updateTitleAttention();
        }
        // The flag is cleared last, after the footer and the title update.
        isRefresh = false;
    }

    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.b(true);
    }

    /**
     * Pull-up errors show a toast and keep the loaded rows; no placeholder is added.
     */
    @Override
    public void onPullupDataFail() {
        ptrClassicFrameLayout.b(true);
        if (mContext != null)
            showToast(mContext.getString(R.string.server_is_down));
    }

    @Override
    public void onPullupDataReceived(boolean isFinish) {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "onPullupDataReceived isFinish = " + isFinish : "");
        ptrClassicFrameLayout.b(true);
        setBottomFooter(isFinish);
        if (mContext instanceof SquarePersonalActivity) {
            ((SquarePersonalActivity) mContext).updateTitleAttention();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "onResume = " : "");
        updateImage();
        startOrstopPlay(false);
    }

    @Override
    public void onStop() {
        DebugLog.warn(TAG, DebugLog.isEnabled() ? "onStop" : "");
        super.onStop();
        // The base-class setImageNull runs after super.onStop.
        setImageNull();
    }

    /**
     * 设置是否还有更多来表示footer
     *
     * @param noData true 没有更多数据， false 有更多数据
     */
    public void setBottomFooter(boolean noData) {
        // With noData true, load-more is turned off and the footer shows the no-more-data text;
        // with false, load-more is turned on and the footer shows click-to-load-more. Nothing
        // happens without a context.
        if (mContext != null) {
            if (noData) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false, mContext.getString(R.string.square_recommand_no_more_data));
            } else {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true, mContext.getString(R.string.click_to_load_more));
            }

        }

    }

    /**
     * The listener is called on every onScrolled event, including zero deltas.
     */
    public void setOnScrollListener(OnScrollHandler listener) {
        mListener = listener;
    }

    /**
     * 设置用戶信息
     */
    public void setUserInfo(SquareUserInfo userInfo) {
        // Only stores the reference; an adapter that already exists keeps the user it was given
        // when it was created.
        mSquareUserInfo = userInfo;
    }

    @Override
    public void shareStatusFail() {

    }

    @Override
    public void shareStatusSuccess(Object... args) {
        refreshShowData();
    }

    @Override
    public void showNonetworkDialog() {
        DebugLog.debug(TAG, "showNonetworkDialog");
        // The toast is shown at once, while the no-network placeholder is posted to the handler
        // and attached on a later pass.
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

    @Override
    public void showNonetworkPage() {
        DebugLog.debug(TAG, "showNonetworkPage");
    }

    @Override
    public void showToast(String text) {
        AppUtils.showToast(text);
    }

    /**
     * Receives the raw dx and dy of each scroll event from the list.
     */
    public interface OnScrollHandler {
        public void onScroll(int dx, int dy);
    }

}
