/*
 * Presenter variant that sets collect type 111 on the current picture before the base addShoucang
 * runs; nothing else changes.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

public class SquareScanDetialPicPresenter extends ScanDetialPicPresenter {
	private static final String TAG = SquareScanDetialPicPresenter.class.getSimpleName();
	public SquareScanDetialPicPresenter(IScanDetialPicView activity, int rootType) {
		super(activity, rootType);
	}

	@Override
	protected boolean addShoucang() {
		mPicInfo.setCollectType(111);
		return super.addShoucang();
	}
}
