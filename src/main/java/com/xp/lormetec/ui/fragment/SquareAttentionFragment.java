/*
 * Shows the square's attention list as a login-gated variant of SquareRecommandFragment, using its
 * own SquareAttentionPresenter and SquareMultiTypeAdapter. While no user is logged in, refreshes
 * started here are skipped and a need-to-login placeholder header takes the list's place. When the
 * presenter supplies recommended users, an AttentionHeadrerView header is added; a null or empty
 * list removes it. An unread-count observer, registered in onActivityCreated and removed in
 * onDestroy, either reloads the list or asks for recommended users. A set-phone tip is shown above
 * the refresh layout, whose top margin moves to match, while a logged-in user has no bound phone.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ISquareAttentionView;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.SquareAttentionPresenter;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.AttentionHeadrerView;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

public class SquareAttentionFragment extends SquareRecommandFragment implements ISquareAttentionView, ILoginHandler {
    private static final String TAG = "SquareAttentionFragment";

    private AttentionHeadrerView mAttentionHeadrerView;
    private View setPhoneTip;

    /**
     * A positive count reloads the list after 1000 ms through runOnUi. A count of zero or less
     * asks the presenter for recommended users, passing true. Only the reload path checks that the
     * context is a BaseActivity.
     */
    private UnreadCountManager.UnreadObserver listener = new UnreadCountManager.UnreadObserver("myattentionSyncAddress") {
        @Override
        public void onCountChanged(int count) {
            if (count > 0) {
                if (mContext instanceof BaseActivity) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            beginRefresh();
                        }
                    }, 1000);

                }
            } else {
                if (mPresenter instanceof SquareAttentionPresenter) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            ((SquareAttentionPresenter) mPresenter).getRecommendUserInfo((BaseActivity) mContext, true);
                        }
                    });
                }

            }
        }
    };

    /**
     * Unless mHeaderView is set and b returns true for it on the wrapper, the recommend header is
     * dropped and a need-to-login placeholder is added; its action opens the login window.
     * Load-more is turned off in either case.
     */
    private void addLoginView() {
        if (mContext != null) {
            if (mHeaderView == null || !(mFrameAdapter.b(mHeaderView))) {
                removeRecommendHeader();
                NoContentHolderView view = NoContentHolderView.createByType(mContext, R.string.need_to_login);
                view.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        showLogin();
                    }
                });
                addHeadView(view);
            }
            ptrClassicFrameLayout.setLoadMoreEnable(false);
        }
    }

    /**
     * Built lazily on the first non-empty recommendation list. Clicking a user opens that user's
     * info page through the presenter.
     */
    private void initAttentionHeadrerView() {
        mAttentionHeadrerView = new AttentionHeadrerView(mContext);
        mAttentionHeadrerView.setClickListener(new AttentionHeadrerView.HeaderClickListener() {
            @Override
            public void onHeaderClick(SquareUserInfo squareUserInfo) {
                if (mPresenter != null) {
                    mPresenter.openSquarePersonInfoActivity((BaseActivity) mContext, squareUserInfo);
                }
            }
        });
    }

    /**
     * The tip takes full width, uses set_phone_tip_height as its height, and is added to getAll().
     * A click opens the set-phone screen with the value 15, the same value getPageId() returns.
     */
    private void initSetPhoneTipView() {
        setPhoneTip = View.inflate(mContext, R.layout.view_set_phone_tip, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources()
                .getDimensionPixelSize(R.dimen.set_phone_tip_height));
        setPhoneTip.setLayoutParams(layoutParams);
        setPhoneTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPresenter.openSetPhoneActivity(true, (BaseActivity) mContext, 15);
            }
        });
        getAll().addView(setPhoneTip);
    }

    public static SquareAttentionFragment newInstance() {
        SquareAttentionFragment instance = new SquareAttentionFragment();
        return instance;
    }

    /**
     * The tip shows only for a logged-in user whom MakePicConfig reports as having no bound phone;
     * logged-out users and users with a phone have it hidden.
     */
    private void refreshSetPhoneTipView() {
        DebugLog.debug(TAG, "refreshSetPhoneTipView");
        if (IPresenter.checkUserLoginStatus() && (!MakePicConfig.getConfig().isBindPhone())) {
            showSetPhoneTip();
        } else {
            hideSetPhoneTip();
        }
    }

    /**
     * Calls c only when the header exists and b returns true for it, so calling this repeatedly is
     * harmless.
     */
    private void removeRecommendHeader() {
        if (mAttentionHeadrerView != null && mFrameAdapter.b(mAttentionHeadrerView)) {
            mFrameAdapter.c(mAttentionHeadrerView);
        }
    }

    private void showLogin() {
        if (mContext != null) {
            IPresenter.showLoginWin((BaseActivity) mContext, this, 5);
        }
    }

    /**
     * Refreshes started from this class pass through this gate, so they load nothing while logged
     * out; setIsSelected and onPulldownDataCancel show the login placeholder in that case.
     */
    @Override
    public void beginRefresh() {
        DebugLog.debug(TAG, "beginRefresh");
        if (IPresenter.checkUserLoginStatus()) {
            super.beginRefresh();
        }
    }

    @Override
    protected void createAdapter(Context context) {
        mAdapter = new SquareMultiTypeAdapter(context);
    }

    @Override
    public int getPageId() {
        return 15;
    }

    /**
     * False both when the adapter is null and when it is empty.
     */
    @Override
    public boolean hasData() {
        return mAdapter != null && mAdapter.getItemCount() > 0;
    }

    @Override
    public boolean hasShowRecommendView() {
        return mFrameAdapter != null && mFrameAdapter.b(mAttentionHeadrerView);
    }

    @Override
    public void hideSetPhoneTip() {
        DebugLog.debug(TAG, "hideSetPhoneTip");
        if (setPhoneTip != null) {
            ViewUtils.setVisibilityIfChanged(setPhoneTip, View.GONE);
            // The margin is reset only once mRVType exists, letting the refresh layout move back
            // up into the space the hidden tip used.
            if (mRVType != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ptrClassicFrameLayout.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = 0;
                }
            }
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SquareAttentionPresenter(this);
    }

    /**
     * The list is cleared first. beginRefresh then loads nothing for a logged-out user, and the
     * tip check hides the tip.
     */
    public void logout() {
        if (mAdapter != null) {
            mAdapter.clear();
            beginRefresh();
        }
        DebugLog.debug(TAG, "logout");
        refreshSetPhoneTipView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The tip is created before the base setup, so setPhoneTip is non-null for any show or
        // hide call from then on. After the base setup, the observer is registered and the
        // adapter's selected index is set to page id 15.
        initSetPhoneTipView();
        super.onActivityCreated(savedInstanceState);
        UnreadCountManager.getInstance().register(listener);
        ((SquareMultiTypeAdapter) mAdapter).setSelectedIndex(getPageId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so count changes stop reaching this
        // fragment.
        UnreadCountManager.getInstance().unregister(listener);
        if (mAttentionHeadrerView != null) {
            mAttentionHeadrerView.destroy();
        }
    }

    @Override
    public void onLoginFail() {

    }

    @Override
    public void onLoginSucc() {
        beginRefresh();
        DebugLog.debug(TAG, "onLoginSucc");
        refreshSetPhoneTipView();
    }

    @Override
    public void onPulldownDataCancel() {
        ptrClassicFrameLayout.g();
        // While logged out, a cancelled pull turns into the login placeholder.
        if (!IPresenter.checkUserLoginStatus()) {
            addLoginView();
        }
    }

    @Override
    public void onPullupDataReceived(boolean end) {
        super.onPullupDataReceived(end);
        // On the last page, the view returned by a(0) gets the attention-specific no-more-data
        // text through DetailRefreshPicFragment.setFootView.
        if (end && mContext != null) {
            DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false, mContext.getString(R.string.square_attention_no_more_data));
        }
    }

    @Override
    public void onResume() {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "onResume" : "");
        super.onResume();
        // Returning to the screen always counts as a selection: an empty list is refilled or shows
        // the login view, and the phone tip is rechecked.
        setIsSelected(true);
    }

    @Override
    protected void refreshShowPraise(BaseSquareInfo info) {
        // Sends an UPDATA_PRAISE payload to each visible row. Each visible position is reduced by
        // a() on the wrapper to give a data index. For example, visible positions 2 to 5 with a()
        // returning 1 give indexes 1 to 4, and any index outside the data list is skipped.
        int[] pos = findFirstAndLastShowPosition();
        for (int i = pos[0]; i <= pos[1]; i++) {
            int realPos = i;
            if (mFrameAdapter != null) {
                realPos -= mFrameAdapter.a();
            }
            if (realPos >= 0 && realPos < mAdapter.getDataList().size()) {
                if (mFrameAdapter != null) {
                    mFrameAdapter.a(realPos, "UPDATA_PRAISE");
                } else {
                    ((SquareMultiTypeAdapter) mAdapter).notifyItemPayload(realPos, "UPDATA_PRAISE");
                }
            }
        }
    }

    @Override
    public void setImageNull() {
        super.setImageNull();
        if (mAttentionHeadrerView != null) {
            mAttentionHeadrerView.setImageNull();
        }
    }

    @Override
    public void setIsSelected(boolean selected) {
        // Only an empty list reacts: logged out, it gets the login placeholder; logged in, a
        // refresh. Deselection changes nothing except the stored flag.
        isSelected = selected;
        if (isSelected) {
            if (mAdapter != null) {
                DebugLog.info(TAG, DebugLog.isDebug() ? "mAdapter.getItemCount() = " + mAdapter.getItemCount() : "");
                if (mAdapter.getItemCount() == 0) {
                    if (!IPresenter.checkUserLoginStatus()) {
                        addLoginView();
                    } else {
                        beginRefresh();
                    }
                }
            }
            refreshSetPhoneTipView();

        }
    }

    @Override
    public void showRecommendUser(List<SquareUserInfo> recommendUserList) {
        DebugLog.debug(TAG, "showRecommendUser");
        if (mFrameAdapter != null) {
            if (recommendUserList == null || recommendUserList.size() == 0) {
                removeRecommendHeader();
            } else {
                if (mAttentionHeadrerView == null) {
                    initAttentionHeadrerView();
                }
                if (!(mFrameAdapter.b(mAttentionHeadrerView))) {
                    mFrameAdapter.a(mAttentionHeadrerView);
                }
                mAttentionHeadrerView.setUserList(recommendUserList);
                if (mRVType != null) {
                    mRVType.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void showSetPhoneTip() {
        DebugLog.debug(TAG, "showSetPhoneTip");
        if (setPhoneTip != null) {
            ViewUtils.setVisibilityIfChanged(setPhoneTip, View.VISIBLE);
            if (mRVType != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                        ptrClassicFrameLayout.getLayoutParams();
                if (layoutParams != null) {
                    // Pushes the refresh layout down by the tip's height; hideSetPhoneTip sets the
                    // margin back to 0.
                    layoutParams.topMargin = setPhoneTip.getLayoutParams().height;
                }
            }

        }
    }

    @Override
    public void showTopNotify() {

    }

    @Override
    public void updateImage() {
        super.updateImage();
        if (mAttentionHeadrerView != null) {
            mAttentionHeadrerView.updateImage();
        }
    }

}
