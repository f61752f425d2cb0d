/*
 * Detail-picture presenter variant that shows the make button and uses the Biaoqing GIF and image
 * share lists whatever picture is passed.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.ShareTypeManager;
import com.xp.lormetec.local.data.bean.ShareItem;

import java.util.List;

public class BiaoqingScanDetialPicPresenter extends IScanDetialPicPresenter {

	public BiaoqingScanDetialPicPresenter(IScanDetialPicView ref, int from) {
		super(ref, from);
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (mRef.get() != null) {
			mRef.get().updateMakeBtn(true);
		}
	}

	@Override
	protected List<ShareItem> getGifShareTypeList(PicInfo info) {
		return ShareTypeManager.getInstance().getBiaoqingGifShareList();
	}

	@Override
	protected List<ShareItem> getImageShareTypeList(PicInfo info) {
		return ShareTypeManager.getInstance().getBiaoqingImageShareList();
	}

	@Override
	protected boolean addShoucang() {
		// Marks the current picture with collect type 1 before the shared collect logic runs, so
		// the stored entry carries that type; mCurrentPicInfo must be non-null here.
		mCurrentPicInfo.setCollectType(1);
		return super.addShoucang();
	}

	@Override
	public void setCurrentSelectedPosition(int position) {
		super.setCurrentSelectedPosition(position);
	}
}
