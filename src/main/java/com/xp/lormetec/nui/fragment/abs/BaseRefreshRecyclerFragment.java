/*
 * Builds a pull-to-refresh list screen in code: a root frame holding a PtrClassicFrameLayout that
 * wraps a RecyclerView, plus a hidden go-to-top button overlaid at the bottom. onCreateView builds
 * the views, then onActivityCreated creates the multi-type adapter from the subclass's type
 * factory, wraps it for headers and footers, lets the subclass configure the list and attaches a
 * scroll listener. Delayed tasks posted on the host activity's handler refresh the adapter or
 * scroll back up.
 */
package com.xp.lormetec.nui.fragment.abs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.utils.ScreenUtils;
import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.factory.BaseAdapterTypeFactory;

/**
 * 底层实现上下拉刷新的基类
 *
 */
public abstract class BaseRefreshRecyclerFragment extends BaseFragment {
	protected RecyclerView recyclerView;
	protected PtrClassicFrameLayout refreshLayout;
	protected FrameLayout rootLayout;
	protected View goToTopButton;
	protected NormalMultiTypeAdapter multiTypeAdapter;
	protected RecyclerAdapterWithHF adapterWithHeaderFooter;

	protected abstract BaseAdapterTypeFactory createTypeFactory();
	
	protected abstract void configureRecyclerView(RecyclerView recyclerView);
	
	/**
	 * Bottom margin is one button width and left margin is screen width minus 1.5 widths, e.g.
	 * width 100 px on a 1080 px screen gives leftMargin 930; the button must already carry
	 * FrameLayout params.
	 */
	protected void initGoToTopButton(Context context) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) goToTopButton.getLayoutParams();
		params.bottomMargin = context.getResources().getDimensionPixelSize(
				R.dimen.go_to_top_btn_width);
		params.leftMargin = ScreenUtils.screenWidth
				- context.getResources().getDimensionPixelSize(R.dimen.go_to_top_btn_width)
				- context.getResources().getDimensionPixelSize(R.dimen.go_to_top_btn_width) / 2;
		goToTopButton.setOnClickListener(new GoToTopClickListener(this));
	}
	
	public void setPageVisible(boolean visible) {
	}
	
	/**
	 * Returning null leaves the adapter without a callback.
	 */
	protected AdapterCallback createAdapterListener() {
		return null;
	}
	
	protected void scrollToTop() {
		recyclerView.scrollToPosition(0);
		goToTopButton.setVisibility(View.GONE);
	}
	
	/**
	 * The offset divided by height is integer division, so with height 1000 an offset of 2999
	 * gives 2 and hides the button while 3000 gives 3 and shows it; a zero height before layout
	 * falls back to the screen height to avoid dividing by zero.
	 */
	protected void updateGoToTopVisibility() {
		int height = recyclerView.getHeight();
		if (height == 0) {
			height = ScreenUtils.screenHeight;
		}
		if (recyclerView.computeVerticalScrollOffset() / height > 2.8f) {
			if (goToTopButton.getVisibility() == View.GONE) {
				goToTopButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (goToTopButton.getVisibility() == View.VISIBLE) {
				goToTopButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Posts a NotifyAdapterTask with zero delay so it runs after the current message; mContext
	 * must be a BaseActivity for the cast, and nothing is posted without a context, adapter or
	 * handler.
	 */
	public void notifyAdapterLater() {
		if (mContext != null && multiTypeAdapter != null && ((BaseActivity) mContext).getHandler() != null) {
			((BaseActivity) mContext).getHandler().postDelayed(new NotifyAdapterTask(this), 0);
		}
	}
	
	/**
	 * Same pattern with a 100 ms delay and no adapter check.
	 */
	public void scrollToTopLater() {
		if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
			((BaseActivity) mContext).getHandler().postDelayed(new ScrollToTopTask(this), 100);
		}
	}
	
	private View createContentView(ViewGroup container) {
		Context context = container.getContext();
		rootLayout = new FrameLayout(context);
		FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLp);
		refreshLayout = new PtrClassicFrameLayout(context);
		FrameLayout.LayoutParams refreshLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		refreshLayout.setLayoutParams(refreshLp);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(400);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setResistance(1.8f);
		rootLayout.addView(refreshLayout);
		recyclerView = new RecyclerView(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		recyclerView.setLayoutParams(layoutParams);
		refreshLayout.addView(recyclerView);
		refreshLayout.b();
		// 初始化回到顶部按钮
		goToTopButton = new View(context);
		int buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.go_to_top_btn_width);
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
		layoutParams2.gravity = Gravity.BOTTOM;
		goToTopButton.setLayoutParams(layoutParams2);
		goToTopButton.setBackgroundResource(R.drawable.fragment_go_to_top_btn);
		rootLayout.addView(goToTopButton);
		// Margins are set only after the params exist, since initGoToTopButton edits them in
		// place.
		initGoToTopButton(context);
		goToTopButton.setVisibility(View.GONE);
		return rootLayout;
	}

	protected void onScrollChanged(int dx, int dy) {
	}
	
	protected void onPageSelected(int position) {
	}

	/**
	 * The subclass's createTypeFactory decides the row types; the header/footer wrapper, not
	 * multiTypeAdapter itself, is what the RecyclerView receives.
	 */
	protected void initAdapter(Context context) {
		multiTypeAdapter = new NormalMultiTypeAdapter(context,createTypeFactory());
		adapterWithHeaderFooter = new RecyclerAdapterWithHF(multiTypeAdapter);
		if (recyclerView != null && adapterWithHeaderFooter != null) {
			recyclerView.setAdapter(adapterWithHeaderFooter);
		}
		AdapterCallback callback = createAdapterListener();
		if (callback != null) {
			multiTypeAdapter.setCallback(callback);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so recyclerView and refreshLayout already exist; the adapter is
		// attached before configureRecyclerView so subclasses see it in place.
		initAdapter(mContext);
		configureRecyclerView(recyclerView);
		refreshLayout.setOnScrollListener(new ScrollListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createContentView(container);
	}
	
	@Override 
	public void onDestroy() {
        if (refreshLayout != null) {
            refreshLayout.a();
        }
		super.onDestroy();
	}
	
}
