/*
 * Builds the list screen in code: a full-size FrameLayout holds a pull-to-refresh container that
 * wraps the RecyclerView, a hidden no-result layer and the go-to-top control. Once the activity
 * exists, a scroll listener on the refresh container does three jobs. It starts or stops playback
 * by scroll state, tracks downward scroll distance to notify listeners and show or hide go-to-top,
 * and forwards each event to mOnScrollListener when one is set. mFrameAdapter, when a subclass
 * sets it, is what gets attached and redrawn, with refresh and image updates falling back to the
 * parent when it is null.
 */
package com.xp.lormetec.ui.fragment.abs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.lormetec.video.single.SingleVideoHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

public abstract class BaseRefreshRecyclerFragment extends BaseRecyclerFragment {

	private static final String TAG = "BaseRefreshRecyclerFragment";
	/**
	 * Created in createView, so it is null until onCreateView runs; disablePullDown, enablePull
	 * and onDestroy do nothing while it is null.
	 */
	protected PtrClassicFrameLayout ptrClassicFrameLayout;
	//封装了下拉刷新
	protected RecyclerAdapterWithHF mFrameAdapter;

	/**
	 * root is read only for its Context, so it must be non-null; the returned mFLAll is not
	 * attached to root here. The refresh container is added to mFLAll before the no-result layer,
	 * so that layer draws over the list when made visible.
	 */
	private View createView(ViewGroup root) {
		Context context = root.getContext();
		mFLAll = new FrameLayout(context);
		mFLAll.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ptrClassicFrameLayout = new PtrClassicFrameLayout(context);
		ptrClassicFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ptrClassicFrameLayout.setDurationToClose(200);
		ptrClassicFrameLayout.setDurationToCloseHeader(400);
		ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
		ptrClassicFrameLayout.setPullToRefresh(false);
		// A refresh needs a pull of 1.2 times the header height. With resistance 1.8 the content
		// moves about 1/1.8 of the finger travel, so a 180 px drag moves it about 100 px.
		ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrClassicFrameLayout.setResistance(1.8f);
		mFLAll.addView(ptrClassicFrameLayout);
		mRVType = new RecyclerView(context);
		mRVType.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT));
		// The RecyclerView becomes the content view inside the refresh container, which is why the
		// scroll listener below is set on the container.
		ptrClassicFrameLayout.addView(mRVType);
		ptrClassicFrameLayout.b();
		mFLSearchNoResult = new FrameLayout(context);
		mFLSearchNoResult.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT));
		mFLSearchNoResult.setVisibility(View.GONE);
		mFLAll.addView(mFLSearchNoResult);
		initGoTop(context);
		return mFLAll;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pixel threshold: a hide notification is sent only after downward scrolling since the
		// last upward move exceeds one top bar height.
		final int h = mContext.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
			// mOnScrollListener is read on every event rather than captured here, so a subclass
			// may assign it after this call; NormalRecyclerFragment does so right after
			// super.onActivityCreated.
			ptrClassicFrameLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {

			// Sum of downward dy since the last upward scroll, kept per listener instance.
			private int scrolledDistance = 0; 

			@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					DebugLog.print(TAG, "newState = " + newState);
					if (mOnScrollListener != null) {
						mOnScrollListener.onScrollStateChanged(recyclerView, newState);
					}
					// Idle stops the drag-time mode and resumes a paused video, while dragging
					// switches it on and shows the controller. The settling (fling) state matches
					// neither branch, so the drag state holds until idle.
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						startOrstopPlay(false);
						SingleVideoHandler.resumeIfPaused();
					} else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
						startOrstopPlay(true);
						SingleVideoHandler.updateControllerShown(true);
					}
				}

				@Override
				public void onScrolled(RecyclerView view, int dx, int dy) {
					super.onScrolled(view, dx, dy);
					//如果大于0，不断累加，如果小于0，重置为0 
							DebugLog.print(TAG, "dy = " + dy);
							// Example with h = 120: dy of 30, 40, 60 gives totals 30, 70, 130, and
							// only the third call notifies false with 130. Any negative dy resets
							// to 0 and notifies true with 0, and dy of 0 takes the else branch.
							// Go-to-top shows only for an upward step beyond 10 px and hides for a
							// downward step beyond 10 px, so smaller steps leave it unchanged.
							if (dy < 0) {

								scrolledDistance = 0;
								notifyListener(true, scrolledDistance);

								if (dy < -10) {
									//只有大于某个高度，才会每次滑动都出现
									showGoTop();
								}

							} else {
								scrolledDistance += dy;
								if (scrolledDistance > h) {
									notifyListener(false, scrolledDistance);	
								}
								if (dy > 10) {
									hideGoTop();
								}
							}
							// Forwarded after this class's own handling, so subclass listeners see
							// the same dx and dy.
							if (mOnScrollListener != null) {
								mOnScrollListener.onScrolled(view, dx, dy);
							}
				}
			});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(container);
	}


	@Override
	protected void setViewWithAdapter() {
		// Both must exist; with no mFrameAdapter, this method leaves the RecyclerView without an
		// adapter.
		if (mRVType != null && mFrameAdapter != null) {
			mRVType.setAdapter(mFrameAdapter);
		}
	}

	@Override
	protected void refreshShowData() {
		if (mFrameAdapter != null) {
			mFrameAdapter.notifyDataSetChanged();
		} else {
			super.refreshShowData();
		}
	}

	public void disablePullDown () {
		if (ptrClassicFrameLayout != null) {
			ptrClassicFrameLayout.c();
		}
	}

	public void enablePull() {
		if (ptrClassicFrameLayout != null) {
			ptrClassicFrameLayout.d();
		}
	}

	@Override
	public void onDestroy() {
		if (ptrClassicFrameLayout != null) {
			ptrClassicFrameLayout.a();
		}
		super.onDestroy();
	}

	@Override
	public void updateImage() {
		// All three must be set. Image tasks are re-enabled with setExitTasksEarly(false) before
		// rows are redrawn, so the redraw can load images; otherwise the parent's update runs.
		if (mFrameAdapter != null && mImageLoader != null && mAdapter != null) {
			mImageLoader.setExitTasksEarly(false);
			mFrameAdapter.notifyDataSetChanged();
		} else {
			super.updateImage();
		}
	}

}
