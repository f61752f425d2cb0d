/*
 * Detail presenter variant that uses the Pengyouquan GIF and image share lists for every picture.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.ShareTypeManager;
import com.xp.lormetec.local.data.bean.ShareItem;

import java.util.List;

public class PengyouquanScanDetialPicPresenter extends IScanDetialPicPresenter {

	public PengyouquanScanDetialPicPresenter(IScanDetialPicView ref, int from) {
		super(ref, from);
	}

	@Override
	protected List<ShareItem> getGifShareTypeList(PicInfo info) {
		return ShareTypeManager.getInstance().getPengyouquanGifShareList();
	}

	@Override
	protected List<ShareItem> getImageShareTypeList(PicInfo info) {
		return ShareTypeManager.getInstance().getPengyouquanImageShareList();
	}

	@Override
	protected boolean addShoucang() {
		// Tags the current picture with collect type 0 before the shared collect logic runs;
		// mCurrentPicInfo must be non-null.
		mCurrentPicInfo.setCollectType(0);
		return super.addShoucang();
	}
}
