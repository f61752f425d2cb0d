/*
 * Presenter variant that sets collect type 0 on the current picture, then defers to the base
 * addShoucang.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

public class PengyouquanScanDetialPicPresenter extends ScanDetialPicPresenter {
	public PengyouquanScanDetialPicPresenter(IScanDetialPicView activity, int rootType) {
		super(activity, rootType);
	}

	@Override
	protected boolean addShoucang() {
		mPicInfo.setCollectType(0);
		return super.addShoucang();
	}

}
