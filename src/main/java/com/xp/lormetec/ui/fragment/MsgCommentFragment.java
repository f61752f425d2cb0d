/*
 * Shows a pull-to-refresh list of message items for one user, filtered by msgType: "comment",
 * "digg" or "sys" pick the empty-list placeholder. MsgCommentPresenter loads the items and
 * PublishCommentPresenter handles replies. onActivityCreated restores msgType, builds both
 * presenters and installs refresh and load-more handlers, which pass mSquareUserInfo and msgType
 * to the presenter. It then schedules an automatic refresh. The presenter reports back through the
 * onPulldown* and onPullup* callbacks, which update the bottom footer through setBottomFooter and
 * the placeholder through addFooterView. The isRefresh flag stops a second refresh from starting
 * while one is pending; beginRefresh sets it and the pull-down callbacks clear it.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.SquarePersonalActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IMsgCommentView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.MsgCommentPresenter;
import com.xp.lormetec.ui.presenter.PublishCommentPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.multi.factory.MsgFactory;
import com.xp.lormetec.view.adapter.multi.viewholder.msg.BaseMsgViewHolder;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复fragment
 */
public class MsgCommentFragment extends BaseRefreshRecyclerFragment implements IMsgCommentView {

    private final String TAG = "MsgCommentFragment";
    private MsgCommentPresenter mMsgCommentPresenter;
    private PublishCommentPresenter mPublishCommentPresenter;
    private SquareUserInfo mSquareUserInfo;
    /**
     * Passed to every presenter load and used to choose the empty placeholder. It is saved and
     * restored under "msg_type_key", so it survives recreation even if setMsgType is not called
     * again.
     */
    private String msgType;
    /**
     * True from the moment beginRefresh schedules a refresh until a pull-down result, failure or
     * cancel arrives. While it is true, beginRefresh and the placeholder retry tap do nothing.
     */
    private boolean isRefresh = false;
    /**
     * The placeholder view currently added to the header/footer adapter, or null. addFooterView
     * replaces it and clearData detaches it.
     */
    private NoContentHolderView mFooterView = null;

    private void initPresenter() {
        mMsgCommentPresenter = new MsgCommentPresenter(this);
        mPublishCommentPresenter = new PublishCommentPresenter((AppBaseActivity) mContext, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Restored before the handlers and the first automatic refresh are set up, so the
        // presenter receives the saved type rather than null.
        if (savedInstanceState != null) {
            msgType = savedInstanceState.getString("msg_type_key");
        }
        super.onActivityCreated(savedInstanceState);
        DebugLog.print(TAG, "onActivityCreated");
        // Presenters must exist before beginRefresh fires; the handlers still null-check them
        // because a refresh can be triggered by the user at any time.
        initPresenter();
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {

            @Override
            public void a(PtrFrameLayout frame) {
                if (mMsgCommentPresenter != null) {
                    mMsgCommentPresenter.refreshData((BaseActivity) mContext, mSquareUserInfo,
                            msgType);
                }
            }
        });


        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {

            @Override
            public void a() {
                if (mMsgCommentPresenter != null) {
                    mMsgCommentPresenter.loadMore((BaseActivity) mContext, mSquareUserInfo,
                            msgType);
                }
            }
        });
        // Starts loading without user action. The guards in beginRefresh make repeated calls
        // harmless.
        beginRefresh();
    }

    public void beginRefresh() {
        // A refresh is already pending or the fragment is detached.
        if (isRefresh || mContext == null) {
            return;
        }
        // Nothing is scheduled here and isRefresh stays false, so a later call can still try
        // again.
        if (((BaseActivity) mContext).getHandler() == null) {
            return;
        }
        // Set before posting, so a second call within the 500 ms delay returns early instead of
        // queueing another refresh.
        isRefresh = true;
        ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                DebugLog.print(TAG, "autoRefresh");
                ptrClassicFrameLayout.a(true);
            }
        }, 500);
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public void showNonetworkDialog() {
        DebugLog.print(TAG, "showNonetworkDialog");
        // Shows a toast and the no-network placeholder. The placeholder is added through the
        // activity handler, so it is applied after the code currently running on that handler's
        // thread.
        if (mContext == null || ((BaseActivity) mContext).getHandler() == null) {
            return;
        }
        showToast(mContext.getString(R.string.no_network_connected_toast));
        ((BaseActivity) mContext).getHandler().post(new Runnable() {

            @Override
            public void run() {
                addFooterView(NoContentHolderView.createByType(mContext,
                        R.string.no_network_connected));
            }
        });
    }

    @Override
    public void showNonetworkPage() {
        // Same placeholder as showNonetworkDialog but without the toast.
        if (mContext == null || ((BaseActivity) mContext).getHandler() == null) {
            return;
        }
        ((BaseActivity) mContext).getHandler().post(new Runnable() {

            @Override
            public void run() {
                addFooterView(NoContentHolderView.createByType(mContext,
                        R.string.no_network_connected));
            }
        });
    }

    @Override
    public void showToast(String message) {
        AppUtils.showToast(message);
    }

    /**
     * Builds the multi-type list adapter. MsgFactory creates the row holders and routes their taps
     * to the listener below, and the adapter is backed by mShowImageViewList.
     */
    protected void createAdapter(Context context) {
        BaseMsgViewHolder.MsgItemClickListener clickListener = new BaseMsgViewHolder.MsgItemClickListener() {

            @Override
            public void onSquareUserClick(SquareUserInfo info) {
                if (mMsgCommentPresenter != null) {
                    mMsgCommentPresenter.openSquarePersonInfoActivity((BaseActivity) mContext, info);
                }
            }

            @Override
            public void onSquareClick(SquareInfo info) {
                // The network check comes before the deleted check, so an offline user sees the
                // try-later message even for a deleted post.
                if (!HttpUtils.isNetworkConnected(mContext)) {
                    AppUtils.showToast(mContext.getString(R.string.no_net_try_later));
                    return;
                }
                // A null square is treated like a deleted one.
                if (info == null || info.isDeleted()) {
                    AppUtils.showToast(mContext.getString(R.string.square_is_deleted));
                    return;
                }
                if (mMsgCommentPresenter != null) {
                    mMsgCommentPresenter.openDetialCommentActivity((BaseActivity) mContext, info,
                            false, false);
                }
            }

            @Override
            public void onSoundsClick(SoundsWorks works) {
                // Unlike the other handlers, this one does not check the network first.
                if (works == null || works.isDeleted()) {
                    AppUtils.showToast(mContext.getString(R.string.sound_work_is_deleted));
                    return;
                }
                if (mContext != null) {
                    // A SoundsWorks is added to a PicInfo list, so the picture viewer opens on
                    // that single item at index 0. All three viewer callbacks are left empty.
                    List<PicInfo> list = new ArrayList<PicInfo>(1);
                    list.add(works);
                    ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), list, 0,
                            getPageId(), new ActionListener() {

                                @Override
                                public void onRefresh(Callback callback) {

                                }

                                @Override
                                public void onPingback(int pageNo, PicInfo info) {

                                }

                                @Override
                                public void onClose() {

                                }
                            });
                }
            }

            @Override
            public void onPackageClick(ExpPackageInfo info) {
                if (!HttpUtils.isNetworkConnected(mContext)) {
                    AppUtils.showToast(mContext.getString(R.string.no_net_try_later));
                    return;
                }
                if (info == null || info.isDeleted()) {
                    AppUtils.showToast(mContext.getString(R.string.exp_package_is_deleted));
                    return;
                }
                if (mContext != null) {
                    // Opens the package detail by id and title. The other arguments are passed as
                    // fixed values.
                    ExpPackageDetailActivity.openDetailActivity(mContext, -1, info.getId(),
                            info.getTitle(), false);
                }
            }


            @Override
            public void onCommentClick(String spanName, SquareInfo squareInfo,
                                       CommentInfo commentInfo) {
                // Opens the reply popup for the tapped comment. Success or failure comes back
                // through publishCommentSucc or publishCommentFail.
                if (mPublishCommentPresenter != null) {
                    mPublishCommentPresenter.showReplayPopwin(spanName, squareInfo, commentInfo,
                            1);
                }

            }
        };
        mAdapter = new NormalMultiTypeAdapter(context, new MsgFactory(clickListener));
        ((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
    }

    @Override
    protected void initAadapter(Context context) {
        // The header/footer wrapper is only created when createAdapter produced an adapter; later
        // footer calls go through mFrameAdapter.
        createAdapter(context);
        if (mAdapter != null) {
            mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        }
    }

    @Override
    public void onPulldownDataReceived(boolean isFinish) {
        ptrClassicFrameLayout.g();
        DebugLog.d(TAG, "onPulldownDataReceived");
        DebugLog.d(TAG, "ptrClassicFrameLayout=" + ptrClassicFrameLayout);
        // Load-more is enabled first, then setBottomFooter disables it again when isFinish reports
        // there is no more data.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        setBottomFooter(isFinish);
        // Runs after the footer update, so an empty result shows the placeholder for msgType and a
        // non-empty one removes any old placeholder.
        addEmptyFooterView();
        if (mContext != null) {
            if (mContext instanceof SquarePersonalActivity) {
                ((SquarePersonalActivity) mContext).updateTitleAttention();
            }
            // Only cleared while attached. A result that arrives after detach leaves isRefresh
            // set, and beginRefresh then ignores later calls.
            isRefresh = false;
        }
    }


    @Override
    public void onPulldownDataFail() {
        ptrClassicFrameLayout.g();
        isRefresh = false;
        if (mContext != null) {
            // A server_not_ready placeholder gets the tap-to-retry action in addFooterView.
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
    }

    @Override
    public void startOrstopPlay(boolean isStart) {

    }

    @Override
    public void onPulldownDataCancel() {
        isRefresh = false;
        ptrClassicFrameLayout.g();
    }

    @Override
    public void onPullupDataReceived(boolean isFinish) {
        // The message string is only built when debug logging is on.
        DebugLog.print(TAG, DebugLog.isDebug() ? "onPullupDataReceived isFinish = " + isFinish : "");
        ptrClassicFrameLayout.b(true);
        setBottomFooter(isFinish);
        // The title of the hosting personal page is refreshed after each page of data, as it is
        // after a pull-down.
        if (mContext instanceof SquarePersonalActivity) {
            ((SquarePersonalActivity) mContext).updateTitleAttention();
        }

    }

    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.b(true);
    }

    @Override
    public void onPullupDataFail() {
        ptrClassicFrameLayout.b(true);
        if (mContext != null) {
            // A failed load-more only shows a toast; the rows already shown and any placeholder
            // stay as they are.
            showToast(mContext.getString(R.string.server_is_down));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list and detaches the placeholder after the base class has torn down.
        clearData();
    }

    /**
     * Unlike removeFooterView, this also drops the placeholder reference, so later calls do not
     * try to remove it again.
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

    public void getReplyPic(List<PicInfo> picInfos) {
        if (mPublishCommentPresenter != null) {
            mPublishCommentPresenter.choosePicFromLocal(picInfos);
        }
    }

    /**
     * Keeps mFooterView set after removal, so it may be removed again by later calls.
     */
    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    /**
     * Three cases: when the list has records, any placeholder is removed and the first footer is
     * shown again; when it has none and footerView is non-null, the old placeholder is replaced; a
     * null footerView with no records changes nothing except making the first footer visible. For
     * example, addEmptyFooterView passes null after data arrives, which clears a leftover
     * no-network placeholder.
     */
    public void addFooterView(NoContentHolderView footerView) {
        boolean hasRecord = ((NormalMultiTypeAdapter) mAdapter).hasRecord();
        DebugLog.print(TAG, DebugLog.isDebug() ? "hasRecord = " + hasRecord : "");
        if (hasRecord || footerView != null) {
            removeFooterView();
        }

        if (!hasRecord && footerView != null) {
            DebugLog.print(TAG, DebugLog.isDebug() ? "add Footer view = " + hasRecord : "");
            mFooterView = footerView;
            // Only the server-error and no-network placeholders retry when tapped; the empty-list
            // placeholders are static.
            if (mFooterView.getType() == R.string.server_not_ready
                    || mFooterView.getType() == R.string.no_network_connected) {
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener()

                {

                    @Override
                    public void onAction() {
                        // Taps during a pending refresh are ignored, so the placeholder stays
                        // until the result replaces it.
                        if (isRefresh) {
                            return;
                        }
                        removeFooterView();
                        beginRefresh();
                    }
                });
            }
            mFrameAdapter.d(footerView);

            // hide the first footer while the placeholder is shown
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0)
                        .setVisibility(View.GONE);
            }

        } else {
            // Runs when records exist or nothing was added, restoring the first footer that an
            // earlier placeholder hid.
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView rvType) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(manager);
        ptrClassicFrameLayout.setHeaderToChanged(2);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugLog.d(TAG, "onSaveInstanceState");
        // Saved under the same key that onActivityCreated reads.
        outState.putString("msg_type_key", msgType);
        super.onSaveInstanceState(outState);
    }

    public void setUserInfo(SquareUserInfo userInfo) {
        mSquareUserInfo = userInfo;
    }

    /**
     * Counts items directly in the adapter. With no items, only the three known msgType values add
     * a placeholder; any other type shows nothing.
     */
    private void addEmptyFooterView() {
        boolean hasRecord = mAdapter.getItemCount() > 0;

        if (!hasRecord) {
            if ("comment".equals(msgType)) {
                addFooterView(NoContentHolderView.createByType(mContext,
                        R.string.empty_msg_reply));
            } else if ("digg".equals(msgType)) {
                addFooterView(NoContentHolderView.createByType(mContext,
                        R.string.empty_msg_praise));
            } else if ("sys".equals(msgType)) {
                addFooterView(NoContentHolderView.createByType(mContext,
                        R.string.empty_msg_system));
            }

        } else {
            // A null footer tells addFooterView to remove any placeholder now that records exist.
            addFooterView(null);
        }
    }

    @Override
    public void publishCommentFail(Object... result) {
        // The code only reads an error code when the first result is an Integer; any other or
        // missing result gives the generic failure message.
        if (result != null && result.length > 0) {
            int errorcode = 0;
            if (result[0] != null && result[0] instanceof Integer) {
                errorcode = (Integer) result[0];
            }
            // Code 9 selects the too-many-comments message instead of the generic one.
            if (errorcode == 9) {
                showToast(getString(R.string.add_comment_too_much));
                // publishFinish is called on both failure paths. The success path only hides the
                // keyboard and shows a toast.
                mPublishCommentPresenter.publishFinish();
                return;
            }
        }
        showToast(getString(R.string.add_comment_fail));
        mPublishCommentPresenter.publishFinish();
    }

    @Override
    public void publishCommentSucc(Object... result) {
        mPublishCommentPresenter.hideKeyBoard();
        showToast(getString(R.string.add_comment_succ));
    }

    /**
     * Finished data disables load-more and shows the no-more-data text in the first footer;
     * otherwise load-more stays on and the footer invites a tap to load more. Nothing happens when
     * the fragment is detached.
     */
    public void setBottomFooter(boolean isFinish) {
        if (mContext == null) {
            return;
        }
        if (isFinish) {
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
