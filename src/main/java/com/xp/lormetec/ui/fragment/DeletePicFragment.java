/*
 * Shows a three-column grid of PicInfo items in which a tap toggles selection, and hands the
 * selected items back to the hosting activity as its result. The list is given through
 * newInstance/setData and is appended to the SavePicAdapter in onActivityCreated. The initial
 * load, a tap, and select all or deselect all each report the total and selected counts to
 * OnPicStatusChangeListener. deleteSelectedPic gathers the selected items and doDelete puts them
 * in the activity result under DeletePicActivity.DELETE_LIST_DATA.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.DeletePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.SavePicAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeletePicFragment extends BaseRecyclerFragment{
	
	/**
	 * Held until initData copies it into the adapter; not read afterwards.
	 */
	private List<PicInfo> picInfos;
	/**
	 * Has to be set before onActivityCreated to receive the count reported by initData.
	 */
	private OnPicStatusChangeListener onPicStatusChangeListener;
	
	@Override
	public void configRecyclerView(RecyclerView recyclerView) {
		mRVType.setHasFixedSize(true);
        ViewUtils.applyGridSpacing(mRVType);
        // The three columns match getThreeGridItemWidth, which is used as the item height so cells
        // come out square.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRVType.setLayoutManager(gridLayoutManager);
	}
	
	public void setData(List<PicInfo> picInfos){
		this.picInfos = picInfos;
	}
	
	public static DeletePicFragment newInstance(List<PicInfo> picInfos) {
		DeletePicFragment deletePicFragment = new DeletePicFragment();
		deletePicFragment.setData(picInfos);
		return deletePicFragment;
	}
	
	@Override
	protected void initAadapter(Context context) {
		mAdapter = new SavePicAdapter(context);
		((SavePicAdapter) mAdapter).setSelectionMode(true);
		//设置Item的高度为正方形
		mAdapter.setItemHeight(ViewUtils.getThreeGridItemWidth(mContext));
		((SavePicAdapter) mAdapter).enableMovieMode(true);
		((SavePicAdapter) mAdapter).setGifImageRefs(mShowImageViewList);
		((SavePicAdapter) mAdapter).setListener(new SavePicAdapter.OnPicClickListener() {
			@Override
			public void onPicClick(int position) {
				// The bounds check skips stale positions, but the counts are reported either way;
				// for example, tapping an unselected item with 3 of 10 selected reports (10, 4).
				if (position >= 0 && position < mAdapter.getDataList().size()){
					PicInfo pic = ((SavePicAdapter)mAdapter).getDataList().get(position); 
					if(pic != null){
						pic.setSeleted(!pic.isSelected());
						mAdapter.notifyItemChanged(position);
					}
				}
				if(onPicStatusChangeListener != null){
					onPicStatusChangeListener.onPicStatusChange(mAdapter.getDataList().size(), ((SavePicAdapter)mAdapter).countSelected());
				}
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData checks mAdapter, so it adds nothing if the base class has not built the adapter
		// by this point.
		initData();
		mOnScrollListener = new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				super.onScrollStateChanged(view, newState);
				// Image playback is paused while the user drags and resumed when scrolling stops;
				// the settling state leaves it unchanged.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					((SavePicAdapter)mAdapter).setPaused(true);
				}else if(newState == RecyclerView.SCROLL_STATE_IDLE){
					((SavePicAdapter)mAdapter).setPaused(false);
				}
			}
		};
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		clearData();
	}
	
    private void initData() {
		// A null or empty list appends nothing and sends no count report.
		if(picInfos != null && picInfos.size() > 0 && mAdapter != null){
			((SavePicAdapter) mAdapter).appendList(picInfos);
			mAdapter.notifyDataSetChanged();
			if(onPicStatusChangeListener != null){
				onPicStatusChangeListener.onPicStatusChange(mAdapter.getDataList().size(), ((SavePicAdapter)mAdapter).countSelected());
			}
		}
	}

	public void clearData() {
		if(mAdapter != null){
			mAdapter.clear();
		}
	}

	public void setIsSelectAll(boolean isselectAll) {
		if(mAdapter != null && mAdapter instanceof SavePicAdapter){
			if(isselectAll){
				((SavePicAdapter)mAdapter).selectAll();
			}else{
				((SavePicAdapter)mAdapter).deselectAll();
				
			}
			// Fresh counts are reported after the bulk change so the host can update its totals.
			if(onPicStatusChangeListener != null){
				onPicStatusChangeListener.onPicStatusChange(mAdapter.getDataList().size(), ((SavePicAdapter)mAdapter).countSelected());
			}
		}
	}
	
	public void deleteSelectedPic() {
		if(mAdapter != null && mAdapter instanceof SavePicAdapter && mAdapter.getDataList() != null){
			// Selected items are only collected; nothing is removed from the adapter or the grid
			// here.
			Iterator<PicInfo> panelPicInfos = ((SavePicAdapter)mAdapter).getDataList().iterator();
			List<PicInfo> deleteList = new ArrayList<PicInfo>();
			PicInfo picinfo;
			while (panelPicInfos.hasNext()) {
				picinfo = panelPicInfos.next();
				if (picinfo.isSelected()) {
					deleteList.add(picinfo);
				}
			}
			doDelete(deleteList);
		}
		
	}
	
	private void doDelete(List<PicInfo> deleteList) {
		// With no selection, no result is set and the activity result stays as it was.
		if(deleteList != null && deleteList.size() > 0){
			// The items are copied into an ArrayList because putSerializable needs a Serializable
			// value, which the List interface does not guarantee.
			ArrayList<PicInfo> list = new ArrayList<PicInfo>();
			list.addAll(deleteList);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable(DeletePicActivity.DELETE_LIST_DATA,list);
			intent.putExtras(bundle);
			((BaseActivity) mContext).setResult(Activity.RESULT_OK, intent);
		}
	}
	
	public interface OnPicStatusChangeListener{
		/**
		 * totalNum is the size of the adapter's list; selectedNum comes from countSelected.
		 */
		void onPicStatusChange(int totalNum, int selectedNum);
	}

	public void setOnPicStatusChangeListener(OnPicStatusChangeListener onPicStatusChangeListener) {
		this.onPicStatusChangeListener = onPicStatusChangeListener;
	}
}
