/*
 * Gives list fragments a multi-type adapter built from subclass hooks, a presenter, and an overlay
 * on mFLAll driven by IListPullView callbacks. A pull-down result adds no overlay when the adapter
 * has items, and the subclass's empty view when it has none. A pull-down failure or lost network
 * adds a server or network view with a retry action. Image loading pauses while the user drags and
 * resumes at idle through mOnScrollListener, which the parent's scroll listener forwards to.
 * Pull-up callbacks and cancellations do nothing here.
 */
package com.xp.lormetec.ui.fragment.abs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.ui.presenter.BaseRefreshPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.NoContentHolderView;

public abstract class NormalRecyclerFragment extends BaseRecyclerFragment implements IListPullView {

	/**
	 * Set only in addEmptyFooterView, from the adapter's item count at that moment.
	 */
	protected boolean isEmptyData;
	protected BaseRefreshPresenter mPresenter;
	public abstract BaseAdapterTypeFactory getTypeFactory();
	/**
	 * The overlay currently tracked on mFLAll; at most one is kept, and it is removed before
	 * another is added.
	 */
	private NoContentHolderView mFooterView = null;
	public abstract int getEmptyViewId();

	public abstract OnComplexItemClickListener createOnComplexItemClickListener();

	public abstract BaseRefreshPresenter getPresenter();

	@Override
	protected void initAadapter(Context context) {
		// The adapter is given the inherited mShowImageViewList as its list and the subclass's
		// click listener.
		mAdapter = new NormalMultiTypeAdapter(context, getTypeFactory());
		((NormalMultiTypeAdapter)mAdapter).setList(mShowImageViewList);
		((NormalMultiTypeAdapter)mAdapter).setOnComplexItemClickListener(createOnComplexItemClickListener());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPresenter = getPresenter();
		 // 主要用于完成滑动时暂停加载图片，何时进行加载
        mOnScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Dragging pauses image loading and idle resumes it; settling leaves the current
				// state until idle.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { 
					((NormalMultiTypeAdapter)mAdapter).setPause(true);
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) { 
					((NormalMultiTypeAdapter)mAdapter).setPause(false);
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the parent's teardown and empties the adapter if one was built.
		clearData();
	}


	public void clearData() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
	}
	/**
	 * Clears any overlay first, then adds the subclass's empty view only when the item count is 0.
	 * For example, a count of 0 sets isEmptyData true. The view is still skipped if mContext is
	 * null, and addFooterView also checks hasRecord().
	 */
	private void addEmptyFooterView() {
		removeFooterView();
		boolean isHaveData = mAdapter.getItemCount() > 0;
		isEmptyData = !isHaveData;
		if (mContext != null) {
			if (!isHaveData) {
				addFooterView(NoContentHolderView.createByType(mContext, getEmptyViewId()));
			}
		}
	}
	private void removeFooterView() {
		if (mFooterView != null) {
			 mFLAll.removeView(mFooterView);
			 mFooterView = null;
		}
	}

	/**
	 * A null holder changes nothing. With a holder, any old overlay is taken off mFLAll, but the
	 * new one is stored and shown only when the adapter has no record.
	 */
	public void addFooterView(final NoContentHolderView noContentHolder) {
		boolean isEmpty = !((NormalMultiTypeAdapter)mAdapter).hasRecord();
		if (mFooterView != null && noContentHolder != null) {
			 mFLAll.removeView(mFooterView);
		}
		if (isEmpty && noContentHolder != null) {
			mFooterView = noContentHolder;
			// Only the server and network error views get a retry action, which removes the
			// overlay and calls loadData.
			if (mFooterView.getType() == R.string.server_not_ready || mFooterView.getType() == R.string.no_network_connected) {
				mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
					
					@Override
					public void onAction() {
						removeFooterView();
						loadData();
					}
				});
			}
			 mFLAll.addView(mFooterView);
		}  
	}

	@Override
	public void showNonetworkDialog() {
		if (mContext != null) {
			showToast(mContext.getString(R.string.no_network_connected_toast));
		}
		hideLoadingDialog();
	}

	
	@Override
	public void showNonetworkPage() {
		// mContext is cast to BaseActivity, so it must be one. The page is posted to its handler;
		// if that handler is null no page appears, but the loading dialog is still hidden.
		if (mContext != null && ((BaseActivity)mContext).getHandler() != null) {
			((BaseActivity)mContext).getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
				}
			});
		}
		hideLoadingDialog();
	}

	@Override
	public void onPulldownDataReceived(boolean isCache) {
		// Decides the empty state from the data just received, then hides the loading dialog.
		addEmptyFooterView();
		hideLoadingDialog();
	}

	@Override
	public void onPulldownDataFail() {
		if (mContext != null) {
			addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
		}
		hideLoadingDialog();
	}

	@Override
	public void onPullupDataReceived(boolean noMoreData) {
	}

	public void loadData() {
		// Shows only the loading dialog; the retry action on error views relies on this method.
		showLoadingDialog();
	}

	@Override
	public void onPulldownDataCancel() {
		
	}
	

	@Override
	public void onPullupDataFail() {
		
	}
	@Override
	public void onPullupDataCancel() {
		
	}

	@Override
	public void showToast(String msg) {
		AppUtils.showToast(msg);
	}

}
