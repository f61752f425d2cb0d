package com.xp.lormetec.ui.presenter.scandetialpic;

public class MakeVideoScanDetialPicPresenter extends BiaoqingScanDetialPicPresenter {

	public MakeVideoScanDetialPicPresenter(IScanDetialPicView activity, int rootType) {
		super(activity, rootType);
	}

	@Override
	protected boolean hideSayButton(){
		return true;
	}
}
