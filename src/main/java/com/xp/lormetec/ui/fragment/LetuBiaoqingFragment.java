/*
 * Shows a hot list of expressions by swapping its own adapter, data client, scroll listener and
 * header into the LetuPeituFragment flow. appendData moves the client's list into
 * BiaoqingHotListAdapter. On the first page it also attaches a single, reused BiaoqingHeaderView
 * to the wrapping RecyclerAdapterWithHF. While the user scrolls down, the listener advances the
 * page counter and nudges the list so the next unseen item lines up with the bottom edge.
 * Overrides for image clearing, playback, refresh and destroy call the base first, then forward to
 * the header.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.BiaoqingDataClient;
import com.xp.lormetec.http.json.DataClient;
import com.xp.lormetec.http.json.object.BiaoqingHotListObj;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.MainPager;
import com.xp.lormetec.ui.presenter.search.ISearchPresenter;
import com.xp.lormetec.utils.TaskRunner;
import com.xp.lormetec.view.adapter.BiaoqingHotListAdapter;
import com.xp.lormetec.widget.view.BiaoqingHeaderView;
import com.xp.lormetec.widget.view.GifView;

import java.util.List;

public class LetuBiaoqingFragment extends LetuPeituFragment {
	private static final String TAG = "LetuBiaoqingFragment";
	private BiaoqingHeaderView mHeaderView;
	@Override
	protected void initAadapter(final Context context) {
		mAdapter = new BiaoqingHotListAdapter(context);
		((BiaoqingHotListAdapter) mAdapter).setGifViewRefs(mShowImageViewList);
		// The list adapter is wrapped so a header view can be inserted in front of the items.
		mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
		mAdapter.setOnItemClickListener(new BiaoqingHotListAdapter.OnAdapterItemClickListener() {

			@Override
			public void onItemClick(View view, DataClient<BiaoqingHotListObj> dataClient, int position) {
				if(position < mFrameAdapter.a() || position == mFrameAdapter.getItemCount() - 1 || !mItemClickAndLoadMoreAble.get()){
					return;
				}
				// Once the position guard passes, the only effect of a click is a network check:
				// if netWorkIsUseAble(true) is false, networkUnUserable is called.
				if (mContext instanceof BaseActivity) {
					BaseActivity activity = (BaseActivity) mContext;
					if (!activity.netWorkIsUseAble(true)) {
						activity.networkUnUserable();
					}
				}
			}
		});

		((BiaoqingHotListAdapter) mAdapter).setItemClickListener(new BiaoqingHotListAdapter.OnItemClickListener() {

			@Override
			public void onClick(GifView gifView) {
			}
			@Override
			public void onLongClick(GifView gifView) {

			}
		});
	}

	@Override
	protected void initJsonClient() {
		mJsonDataClient = new BiaoqingDataClient();
		((BiaoqingDataClient) mJsonDataClient).setDataType(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.d(TAG, DebugLog.isDebug() ? "onActivityCreated " : "");
		mOnScrollListener = new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (mAdapter == null) {
					return;
				}
				// Scrolling is ignored while a pull-to-refresh is running.
				if (!mLLMainFrame.isRefreshing()) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager instanceof StaggeredGridLayoutManager) {
						((StaggeredGridLayoutManager) layoutManager).invalidateSpanAssignments();
					}
					// Downward scrolls notify with true and take the paging path. Any other scroll
					// notifies with false.
					if (dy > 0) {
						notifyScrollListener(true);
						int lastVisibleItem;
						if (layoutManager instanceof LinearLayoutManager) {
							// For LinearLayoutManager
							LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
							lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
						} else if (layoutManager instanceof StaggeredGridLayoutManager) {
							// For StaggeredGridLayoutManager
							StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
							// A staggered grid reports one last-visible position per span, and
							// findMax reduces them to one.
							int into[] = new int[staggeredGridLayoutManager.getSpanCount()];
							staggeredGridLayoutManager.findLastVisibleItemPositions(into);

							lastVisibleItem = findMax(into);

						} else if (layoutManager instanceof GridLayoutManager) {
							// For GridLayoutManager
							GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
							lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
						} else {
							lastVisibleItem = 0;
						}
						int totalItemCount = layoutManager.getItemCount();
						// Paging begins only once the user has moved more than 4 items past the
						// last recorded position. For example, with lastVisiblePos at 10, 15
						// passes and 14 does not.
						boolean scrollFullScreen = lastVisibleItem > lastVisiblePos + 4;
						if (scrollFullScreen) {
							if (mJsonDataClient.isEnd() == DataClient.HAS_MORE_DATA) {
								mNetWorkThreadPool.setPaused(true);
								// Compares this round's growth with the previous count. With
								// preLoadingCount at 20, a total of 45 gives newCount 25, which is
								// at least 20, so the page counter increments. A total of 30 gives
								// 10, so it does not. preLoadingCount becomes the new total either
								// way.
								int newCount = totalItemCount - preLoadingCount;
								int oldCount = preLoadingCount;
								preLoadingCount = totalItemCount;
								if (newCount >= oldCount) {
									mCurrentPage.addAndGet(1);
									// 防止错开的位置
									boolean isResetSuccess = false;
									int startPosition = lastVisibleItem + 1;
									// Returns before lastVisiblePos is updated when the next
									// position is out of range.
									if (startPosition <= 0 || mAdapter.getItemCount() < startPosition) {
										return;
									}
									View lastView = layoutManager.findViewByPosition(startPosition);// 找到下一个需要滚到的地方即起点距屏幕的距离
									if (lastView != null) {
										// Distance needed to bring the next item's bottom edge
										// into view, allowing for padding. With bottom 1300,
										// height 1200 and paddings of 10 and 10, this scrolls by
										// 120 px. A negative distance means no scroll.
										int x = lastView.getBottom() - recyclerView.getMeasuredHeight() + recyclerView.getPaddingBottom() + recyclerView.getPaddingTop();
										if (x >= 0) {
											recyclerView.smoothScrollBy(0, x);
											isResetSuccess = true;
										}
									}

									// If the next item isn't laid out or no scroll distance was
									// found, the list scrolls to it by position instead.
									if (!isResetSuccess) {// 屏幕上没有数据，scroll到指定地方
										recyclerView.smoothScrollToPosition(startPosition);
									}
								}
								lastVisiblePos = lastVisibleItem;
							}
						}
					} else {
						notifyScrollListener(false);
					}

				}
			}
		};
		setIsSelected(true);
	}

	@Override
	protected boolean appendData() {
		// An empty adapter here means a fresh load, so the header is refreshed before new items
		// arrive.
		if(mAdapter != null && mAdapter.getItemCount() == 0){
			DebugLog.d(TAG,"update header view");
			if(mHeaderView != null){
				mHeaderView.notifyDataChanged();
			}
		}
		List biaoqingHotListObjs = ((BiaoqingDataClient) mJsonDataClient).getDataList(1);
		if (biaoqingHotListObjs != null && biaoqingHotListObjs.size() > 0) {
			if (mAdapter != null) {
				DebugLog.d(TAG, DebugLog.isDebug() ? "list.size = " + biaoqingHotListObjs.size() + ", mAdapter.getItemCount() = " + mAdapter.getItemCount() : "");
				// The result of the adapter's appendData is what this method returns. It is false
				// when the client list is null or empty, or when there is no adapter.
				boolean flag = ((BiaoqingHotListAdapter) mAdapter).appendData(biaoqingHotListObjs);
				if(flag && mCurrentPage.get() == 0){
					// The header is built once, filling its parent, and reused after later
					// refreshes. It is attached only on page 0.
					if(mHeaderView == null){
						mHeaderView = new BiaoqingHeaderView(mContext);
						mHeaderView.setImageFetcher(mImageFetcher);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						mHeaderView.setLayoutParams(layoutParams);
					}
					if(!mFrameAdapter.c(mHeaderView))
						mFrameAdapter.a(mHeaderView);
				}
				return flag;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHeaderView != null){
			mHeaderView.clearGifViews();
		}
	}

	/**
	 * The check runs on TaskRunner. refreshDataWithNetwork starts a full refresh only when the
	 * list is empty, and otherwise rebinds the existing items.
	 */
	@Override
	protected void refreshData() {
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				DebugLog.d(TAG, DebugLog.isDebug() ? "mAdapter = " + mAdapter + " isSelected = " + isSelected() : "");
				if (mAdapter != null && isSelected()) {
					refreshDataWithNetwork();
				}
			}
		});
	}

	public void refreshDataWithNetwork() {
		if(mAdapter != null){
			if(mAdapter.getItemCount() == 0){
				beginRefresh();
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void setImageNull() {
		super.setImageNull();
		if(mHeaderView != null){
			mHeaderView.setImageNull();
		}
	}

	@Override
	public void startOrstopPlay(boolean isSelected) {
		super.startOrstopPlay(isSelected);
		if(mHeaderView != null){
			mHeaderView.setGifsPaused(isSelected);
		}
	}

	@Override
	public void updateImage(){
		super.updateImage();
		if(mHeaderView != null){
			mHeaderView.notifyDataChanged();
		}
	}

	@Override
	protected void removeHeaders(){
		if(mHeaderView != null && mFrameAdapter.c(mHeaderView)){
			mFrameAdapter.d(mHeaderView);
		}
	}

	@Override
	protected void configPersonalView() {
		mAdapter.setImageFetcher(mImageFetcher);
		// Puts a search bar over the list. The search tap acts only when the context is both a
		// BaseActivity and a MainPager.
		mFLAll.addView(ISearchPresenter.createSearchBar(mContext, 2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mContext instanceof BaseActivity && mContext instanceof MainPager){
					((BaseActivity) mContext).add(ISearchPresenter.getSearchIntent(mContext,MainPager.HOT_LIST_TAB), ((MainPager) mContext).getCurrentOption());
				}
			}
		}));
		((FrameLayout.LayoutParams) ptrClassicFrameLayout.getLayoutParams()).topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
	}
}
