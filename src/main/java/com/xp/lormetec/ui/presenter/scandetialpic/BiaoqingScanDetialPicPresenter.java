/*
 * Presenter variant that sets collect type 1 on the current picture, then runs the base
 * addShoucang.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

public class BiaoqingScanDetialPicPresenter extends ScanDetialPicPresenter {
	public BiaoqingScanDetialPicPresenter(IScanDetialPicView activity, int rootType) {
		super(activity, rootType);
	}

	@Override
	protected boolean addShoucang() {
		mPicInfo.setCollectType(1);
		return super.addShoucang();
	}

}
