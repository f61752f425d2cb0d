/*
 * Runs the picture picker for attaching an image to a comment, fed from locally saved pictures.
 * Loading runs on a background executor and waits half a second. It then posts to the activity's
 * handler, where the saved list is fetched, matched against earlier selections, prefixed with an
 * extra entry at position 0 and handed to the view. Position 0 is special: it opens the camera
 * activity when nothing is selected, and it takes the chosen picture's path once a selection
 * exists. The inherited selected-picture map and last-selected position hold the selection state,
 * and cancelFunPic and updateSelectedInfo keep them in step with that first slot.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import android.view.View;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.ui.presenter.save.PictureSavePersenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.CommentPicChooseAdapter;
import com.xp.lormetec.view.adapter.PicChooseAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.Collection;
import java.util.List;

public class CommentChoosePicPresenter extends IChoosePicPresenter{

	/**评论选择图片*/
	public static final int COMMENT_CHOOSE_PIC_TYPE = 0x10001;
	
	
	/**广场详情评论添加图片请求码*/
	public static final int SQUARE_DETIAL_COMMENT_PIC_CHOOSE_CODE = 0x1204;
	
	/**
	 * Last list built by updateData, including the added position-0 entry; removePic hands it to
	 * the inherited removePic on back.
	 */
	private List<PicInfo> mPicList = null;
	public CommentChoosePicPresenter(IPicChooseView chooseActView,
			int currentChooseNum, int maxCurrentChooseNum) {
		super(chooseActView, currentChooseNum, maxCurrentChooseNum);
	}

	/**
	 * Clears every selection and sets the position-0 entry's path back to null, then redraws only
	 * that item.
	 */
	private void cancelFunPic() {
		if (mHasSelectedPicMap != null) {
			mHasSelectedPicMap.clear();
		}
		PicInfo picInfo = (PicInfo) mWeakRef.get().getAdapter().getItemPosition(0);
		if (picInfo != null) {
			picInfo.setPath(null);
		}
		mWeakRef.get().getAdapter().notifyItemChanged(0);
	}

	private void removePic() {
		if (mWeakRef.get() == null) {
			return;
		}
		removePic(mPicList);
	}

	/**
	 * 通过Handler获取保存的图片数据并刷新列表
	 */
	private void updateData() {
		// Returns early when the view is gone or the activity has no handler, because all the list
		// work below runs on that handler.
		if(mWeakRef.get() == null || mWeakRef.get().getBaseActivity().getHandler() == null){
			return;
		}
		mWeakRef.get().getBaseActivity().getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				mPicList = getPicData();
				if(mPicList.size() == 0){
					if(mOnPicActionListener != null){
						mOnPicActionListener.onEmptyPics();;
					}
				}
				// Selections are matched before the extra entry is inserted, so findSelectedPic
				// sees only real pictures; afterwards every picture sits one position lower.
				findSelectedPic(mPicList);
				addFunPicInfo(mPicList);
				mWeakRef.get().onDataReceived(mPicList, true);
				// A zero-delay post runs in a later handler pass than onDataReceived; the first
				// item view may still be absent, hence the null check.
				mWeakRef.get().getBaseActivity().getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						View firstView = mWeakRef.get().getFrameAdapter().getItemView(0);
						if(firstView != null){
							mWeakRef.get().getFrameAdapter().updateItemView(firstView);
						}						
					}
				}, 0 );
			}
		});
	}

	/**
	 * 添加魔法相机拍照的项
	 * */
	protected void addFunPicInfo(List<PicInfo> list) {
		// Inserts a blank entry typed COMMENT_CHOOSE_PIC_TYPE at index 0, shifting every picture
		// down by one; a null list is left alone.
		if (list != null) {
			final PicInfo info = new PicInfo();
			info.setType(COMMENT_CHOOSE_PIC_TYPE);
			list.add(0, info);
		}
	}
	


	@Override
	public void clickBack() {
		removePic();
		super.clickBack();
	}

	@Override
	protected void clickCheck(int position) {
		super.clickCheck(position);
		if (mHasSelectedPicMap != null && mHasSelectedPicMap.size() > 0) {
			cancelFunPic();
		}
	}

	@Override
	public BaseRecyclerViewAdapter<?> createAdapter() {
		return new CommentPicChooseAdapter(mWeakRef.get().getBaseActivity());
	}

	@Override
	public NoContentHolderView createNoContentView() {
		return null;
	}
	
	@Override
	public void disSelectedLastPosition() {
		super.disSelectedLastPosition();
		cancelFunPic();
	}

	
	@Override
	public void updateSelectedInfo() {
		// Resets the last-selected position first, so even an empty selection map leaves it at -1.
		mLastSelectedPosition = -1;
		if (mHasSelectedPicMap == null || mHasSelectedPicMap.size() <= 0) {
			return ;
		}
		final Collection<PicInfo> allSelectedPic = mHasSelectedPicMap.values();
		PicInfo picInfo = null;
		final PicChooseAdapter adapter = (PicChooseAdapter) mWeakRef.get().getAdapter();
		// Takes the first non-null selected picture; with several selections, the map's iteration
		// order decides which one.
		for (PicInfo info : allSelectedPic) {
			if (info != null) {
				picInfo = info;
				break;
			}
		}
		
		if (picInfo != null && adapter != null) {
			final List<PicInfo> dataList = adapter.getDataList();
			// Index 0 is the entry added by addFunPicInfo; it receives the chosen picture's path.
			final PicInfo unShoucangInfo  = dataList.get(0);
			unShoucangInfo.setPath(picInfo.getPath());
			adapter.notifyItemChanged(0);
			int index = 0;
			// Every entry in the saved state, index 0 included, goes back to NOSAVED and is
			// redrawn one by one; index tracks the adapter position because the loop runs over
			// values.
			for (PicInfo info : dataList) {
				if (info != null && info.isSaved()) {
					info.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
					adapter.notifyItemChanged(index);
				}
				index++;
			}
		}
		if (mOnPicActionListener != null && mHasSelectedPicMap != null) {
			mOnPicActionListener.onThisPicSelected(mHasSelectedPicMap.size());
		}
	}

	@Override
	public void initActivity(ChoosePicActivity chooseAct) {
	}

	@Override
	public void getNextPageData() {
	}

	protected List<PicInfo> getPicData() {
		return PictureSavePersenter.removeUnExistSavePicExceptVideo();
	}
	
	@Override
	public void getFirstPageData() {
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the executor thread, so the 500 ms pause delays the handler post in
				// updateData without blocking the UI.
				AppUtils.sleep(500);
				updateData();
			}
		});
	}

	@Override
	protected void openDetialPic(int position) {
		// With a selection, tapping position 0 clears it and reports the new count, which is 0
		// after cancelFunPic. With none, it opens the camera activity with
		// SQUARE_DETIAL_COMMENT_PIC_CHOOSE_CODE as the request code.
		if(position == 0){
			if (mHasSelectedPicMap != null && mHasSelectedPicMap.size() > 0) {
				cancelFunPic();
				if (mOnPicActionListener != null) {
					mOnPicActionListener.onThisPicSelected(mHasSelectedPicMap
							.size());
				}
				return;
			}
			SquarePublishPresenter.openCamearPhotoActivity(mWeakRef.get().getBaseActivity(), 1, 0, mHasSelectedPicMap, 0, SQUARE_DETIAL_COMMENT_PIC_CHOOSE_CODE);
		}else{
			// Any other position goes to clickCheck instead of a detail view.
			clickCheck(position);
		}
	}
}
