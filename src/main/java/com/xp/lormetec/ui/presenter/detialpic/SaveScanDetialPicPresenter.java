/*
 * Detail presenter for saved pictures: every loaded picture starts as saved, and pictures the user
 * un-collects are dropped from the list once the pager moves off them or the window closes. Share
 * lists follow the picture type, with type 1 using the Biaoqing lists and any other type the
 * Pengyouquan lists, and download is enabled.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import com.xp.lormetec.drawable.cache.CachedImage;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.ShareTypeManager;
import com.xp.lormetec.local.data.bean.ShareItem;
import com.xp.lormetec.log.AppLogger;

import java.util.List;

public class SaveScanDetialPicPresenter extends IScanDetialPicPresenter {

	public SaveScanDetialPicPresenter(IScanDetialPicView ref, int from) {
		super(ref, from);
	}

	private static final String TAG = "SaveScanDetialPicPresenter";

	@Override
	protected void initViews() {
		super.initViews();
		if (mRef.get() != null) {
			mRef.get().updateDownloadBtn(true);
		}
	}

	@Override
	protected List<ShareItem> getGifShareTypeList(PicInfo info) {
		if (info.getPicType() == 1) {
			return ShareTypeManager.getInstance().getBiaoqingGifShareList();
		} else {
			return ShareTypeManager.getInstance().getPengyouquanGifShareList();
		}
	}

	@Override
	protected List<ShareItem> getImageShareTypeList(PicInfo info) {
		AppLogger.log(TAG, AppLogger.isDebug() ? "getImageShareTypeList pic type = "
				+ info.getPicType() : "");
		if (info.getPicType() == 1) {
			return ShareTypeManager.getInstance().getBiaoqingImageShareList();
		} else {
			return ShareTypeManager.getInstance().getPengyouquanImageShareList();
		}
	}

	@Override
	protected void getShareTypeList(PicInfo info, String path) {
		if (CachedImage.isGif(path)) {
			mCurrentShareType = ScanDetialPicConstants.SHARE_GIF;
			if (mRef.get() != null) {
				mRef.get().updateShareList(getGifShareTypeList(info));
			}
		} else {
			mCurrentShareType = ScanDetialPicConstants.SHARE_IMAGE;
			if (mRef.get() != null) {
				mRef.get().updateShareList(getImageShareTypeList(info));
			}
		}
	}

	@Override
	public void setCurrentSelectedPosition(int position) {
		super.setCurrentSelectedPosition(position);
		AppLogger.log(TAG, AppLogger.isDebug() ? "setCurrentSelectedPosition position = "
				+ position : "");
		// After the parent selects position, each neighbour is pruned if no longer collected;
		// removing the previous one shifts the indexes, so position and mCurrentSelectedPosition
		// drop by one. For example, at position 3 with item 2 un-collected, item 2 is removed, the
		// selection becomes 2 and item 3 is checked next.
		int pre = position - 1;
		if (pre >= 0) {
			int sizeBefore = mPicList.size();
			removePic(pre);
			if (mPicList.size() < sizeBefore) {
				position--;
				mCurrentSelectedPosition = position;
			}
		}
		int nex = position + 1;
		if (nex < mPicList.size()) {
			removePic(nex);
		}
	}

	/**
	 * Removes the item only when it is non-null and not collected, then decrements mPicSize and
	 * refreshes the view; position must lie within the list.
	 */
	protected void removePic(int position) {
		PicInfo info = mPicList.get(position);
		if (info != null && !info.isShoucang()) {
			mPicList.remove(position);
			mPicSize--;
			if (mRef.get() != null) {
				mRef.get().updateImageAdapter();
				mRef.get().updateNumIndex(getNumIndex());
			}
		}

	}

	@Override
	public void onClose() {
		AppLogger.log(TAG, AppLogger.isDebug() ? "mCurrentSelectedPosition = "
				+ mCurrentSelectedPosition : "");
		// The current picture is pruned too before the parent closes.
		removePic(mCurrentSelectedPosition);
		super.onClose();
	}

	@Override
	public void setData(List<PicInfo> data) {
		super.setData(data);
		if (mPicList != null) {
			for (PicInfo picInfo : mPicList) {
				// Marks every loaded item SAVED; when mPicList is null after setData, nothing is
				// marked.
				picInfo.setShoucangState(PicInfo.SHOUCANG_STATE.SAVED);
			}
		}
	}

}
