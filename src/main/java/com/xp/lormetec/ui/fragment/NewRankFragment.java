/*
 * Shows a vertical list of rank items loaded by NewRankPresenter, with one placeholder view at a
 * time laid over the list for empty, no-network or server-failure results. beginRefresh sets
 * isRefresh, shows loading and posts the fetch 100 ms later on the activity's handler. Each result
 * callback closes the loading view and clears isRefresh so a later refresh can start. Placeholders
 * are added to mFLAll and tracked in mNoContentHolderView.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.INewRankView;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.ui.presenter.NewRankPresenter;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.factory.RankItemFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

public class NewRankFragment extends BaseRecyclerFragment implements INewRankView {
	
	NewRankPresenter mNewRankPresenter;
	/**
	 * Blocks a second fetch while one is in flight; cleared by every result callback.
	 */
	private boolean isRefresh = false;
	
	private NoContentHolderView mNoContentHolderView = null;
	
	public NewRankFragment(){}
	
	public static NewRankFragment newInstance(){
		return new NewRankFragment();
	}
	
	final void removeHolderView(){
		if(mNoContentHolderView != null){
			mFLAll.removeView(mNoContentHolderView);
		}
	}
	
	/**
	 * A null view is ignored; any earlier placeholder is removed first, so only one is shown. Only
	 * the server-not-ready and no-network types get an action listener bound to this fragment, so
	 * the empty-list placeholder gets none.
	 */
	public void addHolderView(NoContentHolderView view){
		if(view != null){
			if(mNoContentHolderView != null){
				mFLAll.removeView(mNoContentHolderView);
			}
			mNoContentHolderView = view;
			if (mNoContentHolderView.getType() == R.string.server_not_ready
					|| mNoContentHolderView.getType() == R.string.no_network_connected) {
				mNoContentHolderView.setNoContentHolderAction(
						new NoContentActionListener(this));
			}
			mFLAll.addView(view);
		}
	}

	@Override
	protected void configRecyclerView(RecyclerView recyclerView) {
    	LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
    	mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    	mRVType.setLayoutManager(mLayoutManager);
    }
	
	@Override
	protected void initAadapter(Context context) {
		// The adapter shares the base class's GIF view list and image fetcher.
		mAdapter = new NormalMultiTypeAdapter(context , new RankItemFactory());
		((NormalMultiTypeAdapter)mAdapter).setGifViews(mShowImageViewList);
		mAdapter.setImageCache(mImageFetcher);
    }

	
	@Override
	public void setIsSelected(boolean isSelected) {
		// The flag is stored even when the list is empty; with items, selecting posts an update
		// and deselecting calls setImageNull.
		selected = isSelected;
		if(mAdapter == null || mAdapter.getItemCount() <= 0) {
			return;
		}
		if(isSelected) {
			postUpdate();
		}
		else {
			setImageNull();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNewRankPresenter = new NewRankPresenter(this);
		// The first load starts as soon as the presenter exists; the scroll listener is assigned
		// after it.
		beginRefresh();
		
		mOnScrollListener = new RankScrollListener(this);
	}
	
	public void beginRefresh() {
		// No fetch starts while one is running, or without a context whose handler is available.
		if(!isRefresh && mContext !=null && ((BaseActivity)mContext).getHandler()!=null){
			isRefresh = true;
			showLoadingView();
			((BaseActivity)mContext).getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The presenter is checked when the delayed task runs, not when it is posted.
					if(mNewRankPresenter != null) {
						mNewRankPresenter.getData((BaseActivity) mContext);
					}
				}
			}, 100);
		}
			
	}

	@Override
	public void onDataReceive(List<Object> dataList) {
		closeLoadingView();
		removeHolderView();
		// 刷新成功
		if(dataList != null && mAdapter != null){
			// 清除所有缓存
			// 加入adapter缓存
			if(dataList.size()>0){
				mAdapter.clear();
				((NormalMultiTypeAdapter)mAdapter).addAll(dataList);
				mAdapter.notifyDataSetChanged();
			}else{
				if(mContext!=null){
					addHolderView(NoContentHolderView.createByType(mContext, R.string.empty_new));
				}
			}
		}
		isRefresh = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearData();
	}
	
	public void clearData(){
		if(mAdapter!=null)
			mAdapter.clear();
	}

	@Override
	public void showToast(String msg) {
		Utils.showToast(msg);
	}

	@Override
	public void showNonetworkDialog() {
		// Only a toast is shown and the current list stays as is.
		closeLoadingView();
		if(mContext!=null)
			showToast(mContext.getString(R.string.no_network_connected_toast));
		isRefresh = false;
	}
	
	@Override
	public void showNonetworkPage() {
		closeLoadingView();
		// With no handler, no placeholder is added, but isRefresh is still cleared.
		if(mContext!=null && ((BaseActivity)mContext).getHandler()!=null)
			((BaseActivity)mContext).getHandler().post(new Runnable() {
				@Override
				public void run() {
					addHolderView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
				}
			});
		isRefresh = false;
	}

	public void refreshData() {
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDataFail() {
		closeLoadingView();
		isRefresh = false;
		// This placeholder type gets the action listener from addHolderView.
		if(mContext!=null)
			addHolderView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
	}

}
