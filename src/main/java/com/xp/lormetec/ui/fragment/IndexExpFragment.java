/*
 * Builds the expression home screen: a search bar laid over the inflated layout, a banner header
 * inside a collapsing app bar, and a child list fragment placed in R.id.fl_recommend. onCreateView
 * builds the views and creates the child fragment. onActivityCreated then attaches that fragment,
 * creates the presenter and asks it for banners. The presenter answers through the IIndexExpView
 * methods, which fill the banner, the search hint and the loading state. The app bar's scroll
 * offset starts and stops the banner, and stay time is measured from onShow through startTime and
 * reported when the fragment is hidden or stopped.
 */
package com.xp.lormetec.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IIndexExpView;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.IndexExpPresenter;
import com.xp.lormetec.ui.presenter.search.ISearchPresenter;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.util.StatusBarUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.widget.view.ExpSelectedHeaderView;
import com.xp.lormetec.widget.view.ThrottledClickListener;

import java.util.List;

public class IndexExpFragment extends BaseReleaseImageFragment implements IIndexExpView {

    private final String TAG = "IndexExpFragment";
    /**
     * Created in onCreateView but only attached in onActivityCreated; its goTop callback expands
     * the app bar again.
     */
    private ExpressionSelectedFragment mExpressionSelectedFragment;
    private ExpSelectedHeaderView mExpSelectedHeaderView;
    private AppBarLayout mAppBar;

    private IndexExpPresenter mIndexExpPresenter;
    /**
     * Stays null until addSearchView runs, which is why setSearchTip checks it before writing the
     * hint.
     */
    private View vHotSearch;

    /**
     * Appends the search bar as the last child, so it is drawn above the existing children. From
     * KITKAT on, the status bar height is added to the bar's height and top padding and to every
     * other child's top margin. For example, with a 24px status bar a 48px bar becomes 72px and
     * the content below moves down 24px.
     */
    private void addSearchView(ViewGroup viewGroup) {
        vHotSearch = ISearchPresenter.createSearchBar(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPresenter.openSearchActivity((BaseActivity) mContext, 2);
                // Sets the shared static pingback field after the search screen is opened from the
                // plain bar click.
                ExpPackagePingback.firstPage = 87;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            vHotSearch.getLayoutParams().height += statusBarHeight;
            vHotSearch.setPadding(vHotSearch.getPaddingLeft(), vHotSearch.getPaddingTop()
                            + statusBarHeight, vHotSearch.getPaddingRight(),
                    vHotSearch.getPaddingBottom());
            // The loop runs before addView, so the search bar's own margin is not shifted. The
            // cast requires every existing child to carry FrameLayout.LayoutParams, or it throws
            // ClassCastException.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // The message string is only built in debug mode; otherwise an empty string is
                // passed.
                DebugLog.log(TAG, DebugLog.isDebug() ? "addSearchView:child i=" + i : "");
                ((FrameLayout.LayoutParams) viewGroup.getChildAt(i).getLayoutParams()).topMargin +=
                        statusBarHeight;
            }
        }
        viewGroup.addView(vHotSearch);
    }

    private void initAppBarLayout(View view) {
        mAppBar = (AppBarLayout) view.findViewById(R.id.appbar);
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                DebugLog.log(TAG, DebugLog.isDebug() ? "onOffsetChanged:verticalOffset="
                        + verticalOffset + ",appBarLayout.h=" + appBarLayout.getHeight() : "");
                if (mExpSelectedHeaderView != null) {
                    // The offset is zero or negative while collapsing, so its magnitude is
                    // compared. At offset -300 with a 300px app bar the header is fully off screen
                    // and the banner stops; at any smaller magnitude it restarts.
                    if (Math.abs(verticalOffset) >= appBarLayout.getHeight()) {
                        mExpSelectedHeaderView.stopBanner();
                    } else {
                        mExpSelectedHeaderView.startBanner();
                    }
                }
            }
        });
    }

    private void initExpressionSelectedFragment() {
        mExpressionSelectedFragment = ExpressionSelectedFragment.newInstance();
        mExpressionSelectedFragment.setCallback(new ExpressionSelectedFragment.ICallback() {
            @Override
            public void goTop() {
                // Guarded because mAppBar is only set by initAppBarLayout, which runs after this
                // callback is registered.
                if (mAppBar != null) {
                    mAppBar.setExpanded(true);
                }
            }
        });
    }

    private void initHeaderView(View view) {
        mExpSelectedHeaderView = (ExpSelectedHeaderView) view.findViewById(R.id.view_head);
        // The header and its parent container both get the same fixed height, so the parent
        // neither clips nor pads the banner.
        mExpSelectedHeaderView.getLayoutParams().height = ExpSelectedHeaderView.getRealHeight();
        View head = (View) mExpSelectedHeaderView.getParent();
        head.getLayoutParams().height = ExpSelectedHeaderView.getRealHeight();
    }

    @Override
    public void closeLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) mContext).addFragment(mExpressionSelectedFragment, R.id.fl_recommend);
        // The presenter is created only here, so an onShow before this point skips the hot-search
        // fetch.
        mIndexExpPresenter = new IndexExpPresenter(this);
        mIndexExpPresenter.getExpBanners(getBaseActivity());
        PicPackagePingback.reportPicPackageStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_exp, container, false);
        addSearchView((ViewGroup) view);
        initExpressionSelectedFragment();
        initHeaderView(view);
        initAppBarLayout(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The banner is stopped before super.onDestroy so it does not keep playing after the view
        // is gone.
        if (mExpSelectedHeaderView != null) {
            mExpSelectedHeaderView.stopBanner();
        }
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.log(TAG, DebugLog.isDebug() ? "onHiddenChanged:hidden=" + hidden : "");
        // Only the hide transition reports; it closes the interval opened by refreshStartTime.
        if (hidden) {
            pingStayTime();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        DebugLog.log(TAG, DebugLog.isDebug() ? "onShow" : "");
        if (mIndexExpPresenter != null) {
            mIndexExpPresenter.getHotSearchData((BaseActivity) mContext);
        }
        refreshStartTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        pingStayTime();
    }

    /**
     * Reports whole seconds since refreshStartTime, truncated, so 2500ms gives 2. startTime is
     * then reset to 0, so a later call with no new onShow reports nothing: hiding followed by
     * onStop counts only once.
     */
    public void pingStayTime() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "pingStayTime:startTime = " + startTime : "");
        if (startTime > 0) {
            int stayTime = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
            PicPackagePingback.reportPicPackageTime(stayTime);
        }
        startTime = 0;
    }

    public void refreshStartTime() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "refreshStartTime:" : "");
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * A value of 0 means no stay interval is being timed.
     */
    private long startTime;

    @Override
    public void setImageNull() {
        if (mExpSelectedHeaderView != null) {
            mExpSelectedHeaderView.setImageNull();
        }
    }

    @Override
    public void setSearchTip(final SearchWordInfo searchWordInfo) {
        // Does nothing if the bar has not been built or no hint has arrived. Each call replaces
        // the button listener: it searches the shown word when isCanSearch is true and otherwise
        // opens a plain search.
        if (vHotSearch == null) {
            return;
        }
        if (searchWordInfo == null) {
            return;
        }
        TextView tvSearch = (TextView) (vHotSearch.findViewById(R.id.tv_search));
        tvSearch.setText(searchWordInfo.getmSearchWord());
        vHotSearch.findViewById(R.id.tv_search_btn).setOnClickListener
                (new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View view) {
                        if (searchWordInfo != null && searchWordInfo.isCanSearch()) {
                            IPresenter.openSearchActivity((BaseActivity) mContext, 2,
                                    searchWordInfo.getmSearchWord());
                        } else {
                            IPresenter.openSearchActivity((BaseActivity) mContext, 2);
                        }
                    }
                });
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void startOrstopPlay(boolean isStart) {
        if (mExpSelectedHeaderView != null) {
            mExpSelectedHeaderView.startOrstopPlay(isStart);
        }
    }

    @Override
    public void updateImage() {
        if (mExpSelectedHeaderView != null) {
            mExpSelectedHeaderView.updateImage();
        }
    }

    @Override
    public void updateTopBanner(List<Object> data) {
        if (mExpSelectedHeaderView != null) {
            mExpSelectedHeaderView.setTopData(data);
        }
    }
}
