/*
 * Biaoqing presenter variant that hides both the make and make-video buttons, and hides make-video
 * again after each video-share check while keeping the parent's result.
 */
package com.xp.lormetec.ui.presenter.detialpic;

public class MakeVideoScanDetialPicPresenter extends
		BiaoqingScanDetialPicPresenter {

	public MakeVideoScanDetialPicPresenter(IScanDetialPicView ref, int from) {
		super(ref, from);
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (mRef.get() != null) {
			mRef.get().updateMakeBtn(false);
			mRef.get().updateMakeVideoBtn(false);
		}
	}

	@Override
	public boolean checkVedioShare() {
		boolean result = super.checkVedioShare();
		if (mRef.get() != null) {
			mRef.get().updateMakeVideoBtn(false);
		}
		return result;
	}
}
