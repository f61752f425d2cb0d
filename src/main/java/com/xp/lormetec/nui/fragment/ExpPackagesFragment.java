/*
 * Shows the expression package list under a title bar that onCreateView adds over the base layout.
 * The recycler has pull-down disabled, horizontal padding and a theme item decoration. The list
 * footer is reworked so that it always opens BiaoqingFirstClassActivity, instead of acting as a
 * plain end-of-list notice. A mine-open pingback is sent when the activity is created and each
 * time the fragment is shown again.
 */
package com.xp.lormetec.nui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.activity.BiaoqingFirstClassActivity;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;
import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.nui.presenter.ExpPackagesPresenter;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.StatusBarUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.GeneralPingback;
import com.xp.lormetec.view.adapter.multi.factory.ThemeExpTypeFactory;
import com.xp.lormetec.view.adapter.multi.viewholder.expression.ThemeExpViewHolder;
import com.xp.lormetec.widget.view.ThrottledClickListener;

public class ExpPackagesFragment extends NormalRefreshRecyclerFragment {

    public static ExpPackagesFragment newInstance() {
        ExpPackagesFragment fragment = new ExpPackagesFragment();
        return fragment;
    }

    /**
     * Builds the title bar and makes room for it. Every existing child of rootView has its top
     * margin raised by the bar's height, and only then is the bar added, so the bar itself is not
     * shifted.
     */
    private void addTitleBar(ViewGroup rootView) {
        String screenTitle = getString(R.string.expression_packages);
        View container = View.inflate(getContext(), R.layout.view_square_title_bar, null);
        TextView tvTitle = container.findViewById(R.id.tv_page_title);
        tvTitle.setText(screenTitle);
        View imgback = container.findViewById(R.id.iv_back);
        ViewUtils.setVisibilityIfChanged(imgback, View.GONE);
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.top_bar_item_height));

        // From KitKat on, the bar also spans the status bar. For example, a 48px bar plus a 24px
        // status bar gives 72px, and the title is pushed down by 24px of extra top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            layoutParams.height += statusBarHeight;
            container.setPadding(container.getPaddingLeft(), container.getPaddingTop() + statusBarHeight, container.getPaddingRight(), container.getPaddingBottom());
        }

        for (int i = 0; i < rootView.getChildCount(); i++) {
            DebugLog.d("ExpPackagesFragment", DebugLog.isDebug() ? "addSearchView:child i=" + i : "");
            // Each child's params must be FrameLayout.LayoutParams or this cast throws, so
            // rootView has to be a FrameLayout-style parent.
            FrameLayout.LayoutParams childLayoutParams = (FrameLayout.LayoutParams) rootView.getChildAt(i).getLayoutParams();
            childLayoutParams.topMargin += layoutParams.height;
        }
        rootView.addView(container, layoutParams);
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.page_left_right_padding);
        recyclerView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        recyclerView.addItemDecoration(new ThemeExpViewHolder.ThemeItemDecoration());
        super.configRecyclerView(recyclerView);
    }

    @Override
    protected BaseAdapterTypeFactory createBaseAdapterTypeFactory() {
        return new ThemeExpTypeFactory();
    }

    @Override
    protected OnComplexItemClickListener createComplexItemClickListener() {
        return ((ExpPackagesPresenter) mPresenter).createItemListener();
    }

    @Override
    public int getEmptyViewId() {
        return R.string.empty_second_recommend;
    }

    @Override
    public BaseListPresenter getPresenter() {
        return new ExpPackagesPresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GeneralPingback.reportMineOpen();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The view returned by super must be a ViewGroup, because the title bar is inserted into
        // it.
        addTitleBar((ViewGroup) view);
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_gray_bg));
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reports again each time the fragment is revealed, while onActivityCreated covers the
            // first show.
            GeneralPingback.reportMineOpen();
        }
    }

    @Override
    protected void preRefresh() {
        super.preRefresh();
        // Runs the base pre-refresh first, then turns pull-down off for this page.
        disablePullDown();
    }

    @Override
    public void setFootView(View footerView, boolean retryEnabled, String footViewText) {
        DebugLog.d("ExpPackagesFragment", DebugLog.isDebug() ? "setFootView:view=" + footerView + ",enable=" + retryEnabled + ",content=" + footViewText : "");
        // Only the no-more-data footer is changed: its text becomes the more-packages prompt and
        // it gets the gray page background. Any other text passes through unchanged.
        if (getString(R.string.square_recommand_no_more_data).equals(footViewText)) {
            footViewText = getResources().getString(R.string.more_exp_packages);
            footerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_gray_bg));
        }
        super.setFootView(footerView, retryEnabled, footViewText);
        // After super, the footer is enabled whatever retryEnabled was. setOnClickListener
        // replaces any listener already on the view, so every footer opens the class activity.
        footerView.setEnabled(true);
        footerView.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // The static firstPage field is set to 103 before the activity opens, and a
                // pingback follows.
                ExpPackagePingback.firstPage = 103;
                BiaoqingFirstClassActivity.open(ExpPackagesFragment.this.getContext());
                GeneralPingback.reportMineDelete();
            }
        });
    }
}
