/*
 * Presenter for the user's own works. clickDelete shows a confirm dialog built around a
 * DeletePicClickListener that holds this presenter. deletePic removes the work through a server
 * delete request for user works, or through a local file delete otherwise. On success it shows a
 * toast, flags personal data as changed and tells the host to drop the picture. Download and
 * collect buttons show only for videos and http paths, and the more button shows only when the
 * author is the current user.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import android.app.Dialog;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.local.data.LocalPicFiles;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.ui.request.DeleteWorkRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.RequestHandler;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.Utils;

public class MyProductionDetialPicPresenter extends ScanDetialPicPresenter {
	private static final String TAG = MyProductionDetialPicPresenter.class.getSimpleName();
	private Dialog mDeleteDialog;
	public MyProductionDetialPicPresenter(IScanDetialPicView activity, int rootType) {
		super(activity, rootType);
	}
	
	/**
	 * The field is cleared after dismissing, so a second call does nothing and the dialog is not
	 * kept referenced.
	 */
	final void closeDialog() {
		if (mDeleteDialog != null) {
			mDeleteDialog.dismiss();
			mDeleteDialog.cancel();
			mDeleteDialog = null;
		}
	}
	
	@Override
	public boolean clickDelete() {
		mDeleteDialog = DialogUtils.createConfirmDialog(mViewWeakReference.get().getBaseActivity(),
				"确定删除这个作品吗？", new DeletePicClickListener(this));
		mDeleteDialog.show();
		return true;
	}
	
	@Override
	public void setUsedPicsRequest() {
	}
	
	@Override
	protected void updateDownloadBtn() {
		// Example: a local file path hides the button, while an http URL or any video shows it;
		// mPicInfo and, for non-videos, its path must be non-null.
		if (mPicInfo.isVideo() || mPicInfo.getPath().startsWith("http")) {
			mViewWeakReference.get().getDownloadBtn().setVisibility(View.VISIBLE);
		} else {
			mViewWeakReference.get().getDownloadBtn().setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void updateCollectBtn() {
		if (mPicInfo.isVideo() || mPicInfo.getPath().startsWith("http")) {
			mViewWeakReference.get().getCollectBtn().setVisibility(View.VISIBLE);
			// The base update runs only in this visible case.
			super.updateCollectBtn();
		} else {
			mViewWeakReference.get().getCollectBtn().setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void updateMoreBtn() {
		int visiable = View.GONE;
		if (mPicInfo != null && mPicInfo.getAuthor() != null && mPicInfo.getAuthor().isCurrentUser()) {
			visiable = View.VISIBLE;
		}
		mViewWeakReference.get().getMoreBtn().setVisibility(visiable);
	}
	
	final void deletePic() {
		if (mPicInfo != null) {
			if (mPicInfo.isUserWork()) {
				// Relies on isUserWork meaning the object is a UserPicWorks; otherwise the cast
				// throws ClassCastException.
				final UserPicWorks userPicWorks = (UserPicWorks) mPicInfo;
				DeleteWorkRequest request = (DeleteWorkRequest) RequestClientFactory.createRequestClient(RequestClientFactory.DELETE_WORK);
				request.send(mViewWeakReference.get().getBaseActivity(), String.valueOf(userPicWorks.getId()), userPicWorks.isVideo(), new RequestHandler() {
							
							@Override
							public void onHandlerSucc(Object... params) {
								Utils.showToast(R.string.detial_pic_delete_note);
								PersonalDataPresenter.hasNewUserWorkAction();
								updateViewPager();
							}
							
							@Override
							public void onHandlerFail(Object... params) {
								Utils.showToast(R.string.detial_pic_delete_fail_note);
							}
						});
				
			} else {
				// The return value is ignored, so the toast and pager update follow in every case.
				LocalPicFiles.deleteLocal(mPicInfo.getPath(),
						 mPicInfo);
				 Utils.showToast(R.string.detial_pic_delete_note);
				 PersonalDataPresenter.hasNewUserWorkAction();
				 updateViewPager();
			}
		}
	}
	
	final void updateViewPager() {
		// Passes the current picture to the host's deletePicInfo.
		mViewWeakReference.get().getIUpdateActivity().deletePicInfo(mPicInfo);
	}
}
