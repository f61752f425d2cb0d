/*
 * Adapts the detail-picture presenter for its page: collected pictures are tagged with source 111,
 * make and download buttons are enabled, and share options ignore the picture.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.ShareTypeManager;
import com.xp.lormetec.local.data.model.ShareItem;

import java.util.List;

public class SquareScanDetialPicPresenter extends IScanDetialPicPresenter {
    private static final String TAG = "SquareScanDetialPicPresenter";

    public SquareScanDetialPicPresenter(IScanDetialPicView view, int openPage) {
        super(view, openPage);
    }

    @Override
    protected boolean addShoucang() {
        // Set before delegating so the base collect sees it; mCurrentPicInfo must be non-null
        // here.
        mCurrentPicInfo.setCollectSource(111);
        return super.addShoucang();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The view reference can be cleared, so buttons are updated only while it still resolves.
        if (mRef.get() != null) {
            mRef.get().updateMakeBtn(true);
            mRef.get().updateDownloadBtn(true);
        }
    }

    @Override
    protected List<ShareItem> getGifShareTypeList(final PicInfo info) {
        return ShareTypeManager.getInstance().getGifShareTypeList();
    }

    @Override
    protected List<ShareItem> getImageShareTypeList(final PicInfo info) {
        return ShareTypeManager.getInstance().getImageShareTypeList();
    }
}
