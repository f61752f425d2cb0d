package com.xp.lormetec.ui.fragment;

import android.view.View;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog;

/**
 * Tap on share: a bottom dialog with the share targets; a picked target shares the picture.
 */
class ShareClickListener implements View.OnClickListener {
    private final ScanDetialPicFragment fragment;

    ShareClickListener(ScanDetialPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mScanDetialPicPresenter == null || fragment.getBaseActivity() == null) {
            return;
        }
        PicInfo picInfo = fragment.mScanDetialPicPresenter.getPicInfo();
        new BottomActionDialog.Builder(fragment.getBaseActivity())
                .setItems(ScanDetialPicFragment.createShareActionModel(fragment.getBaseActivity(),
                        picInfo != null && picInfo.isSoundsWorks()))
                .setListener(new BottomActionDialog.OnActionClickListener() {
                    @Override
                    public void onActionClick(BottomActionDialog.ActionType actionType) {
                        fragment.clickSharePng(actionType);
                    }
                }).create().show();
    }
}
