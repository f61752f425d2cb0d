/*
 * Detail presenter for the user's own works: it shows the delete button, hides collect, and
 * enables download only when the video share check passes. Share lists follow the picture type,
 * with type 1 using the Biaoqing lists and any other type the Pengyouquan lists. Deleting first
 * shows a confirm dialog built with a DeleteConfirmListener on this presenter; deletePic then
 * updates the list and view at once, and removes the work on the server for SoundsWorks or from
 * local storage otherwise.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import android.app.Dialog;

import com.xp.lormetec.R;
import com.xp.lormetec.drawable.cache.CachedImage;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.local.data.LocalPicManager;
import com.xp.lormetec.local.data.ShareTypeManager;
import com.xp.lormetec.local.data.bean.ShareItem;
import com.xp.lormetec.log.AppLogger;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.ui.request.DeleteVideoRequest;
import com.xp.lormetec.ui.request.RequestHandler;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.Utils;

import java.util.List;

public class MyProductionDetialPicPresenter extends IScanDetialPicPresenter {

	private Dialog mDeleteDialog;

	public MyProductionDetialPicPresenter(IScanDetialPicView ref, int from) {
		super(ref, from);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mRef.get().updateDeleteBtn(true);
		mRef.get().updateShoucangBtn(false);
		mRef.get().updateDownloadBtn(false);
	}

	@Override
	public boolean checkVedioShare() {
		if (super.checkVedioShare()) {
			mRef.get().updateDownloadBtn(true);
			return true;
		} else {
			mRef.get().updateDownloadBtn(false);
			return false;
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
	protected void getShareTypeList(PicInfo info, String path) {
		// Chooses GIF or image lists by the file at path, and records the kind in
		// mCurrentShareType even when the view is gone.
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
	public boolean clickDelete() {
		// The dialog is kept in mDeleteDialog so closeDialog can dismiss it later; returning true
		// reports the click as handled.
		mDeleteDialog = DialogUtils.createConfirmDialog(mRef.get().getBaseActivity(),
				"确定删除这个作品吗？", new DeleteConfirmListener(this));
		mDeleteDialog.show();
		return true;
	}

	/**
	 * Does nothing when no dialog is open, and clears the field so a second call is a no-op.
	 */
	final void closeDialog() {
		if (mDeleteDialog != null) {
			mDeleteDialog.dismiss();
			mDeleteDialog.cancel();
			mDeleteDialog = null;
		}
	}

	final void deletePic() {
		// Returns without change when no valid item is selected, for example position -1 or a
		// position past the end.
		if (mCurrentSelectedPosition < 0
				|| mCurrentSelectedPosition >= mPicList.size())
			return;
		PicInfo info = mPicList.get(mCurrentSelectedPosition);
		if (info == null)
			return;
		// The item leaves the list and the count before any request is made, so the view updates
		// at once whatever the outcome.
		mPicList.remove(mCurrentSelectedPosition);
		mPicSize--;
		// Keeps the selection in range: deleting the last of 3 items at position 2 leaves size 2
		// and moves the selection to 1; deleting the only item gives -1.
		if (mCurrentSelectedPosition >= mPicSize) {
			mCurrentSelectedPosition = mPicSize - 1;
		}
		if (mRef.get() != null) {
			mRef.get().updateImageAdapter();
			mRef.get().updateNumIndex(getNumIndex());
			setCurrentSelectedPosition(mCurrentSelectedPosition);
		}
		// SoundsWorks are deleted on the server; on success the window closes only if no items
		// remain, and hasNewUserWorkAction is called. On failure only a toast is shown, and the
		// item stays out of the list.
		if (info instanceof SoundsWorks) {
			DeleteVideoRequest request = new DeleteVideoRequest();
			request.setRecordId(info.getRecordId());
			request.setRequestHandler(new RequestHandler() {
				@Override
				public void onHandlerSucc(Object... params) {
					if (mRef.get() != null) {
						if (mPicSize == 0) {
							mRef.get().closeWin();
						}
					}
					Utils.showToast(R.string.detial_pic_delete_note);
					PersonalDataPresenter.hasNewUserWorkAction();
				}

				@Override
				public void onHandlerFail(Object... params) {
					Utils.showToast(R.string.detial_pic_delete_fail_note);
				}
			});
			request.getJsonData(false);
		} else {
			// Other works are deleted from local storage, and the window closes right away when
			// the list is empty.
			LocalPicManager.deleteLocalPic(info.getPicPath(), info);
			if (mPicSize == 0) {
				mRef.get().closeWin();
			}
			Utils.showToast(R.string.detial_pic_delete_note);
		}
	}

	@Override
	public void setUsedPicsRequest() {

	}

	private static final String TAG = "MyProductionDetialPicPresenter";
}
