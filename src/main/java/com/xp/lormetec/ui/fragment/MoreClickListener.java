package com.xp.lormetec.ui.fragment;

import android.view.View;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog;

/**
 * Tap on more: a bottom dialog with the work actions (set public / private, delete).
 */
class MoreClickListener implements View.OnClickListener {
    private final ScanDetialPicFragment fragment;

    MoreClickListener(ScanDetialPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mScanDetialPicPresenter == null || fragment.getBaseActivity() == null) {
            return;
        }
        PicInfo picInfo = fragment.mScanDetialPicPresenter.getPicInfo();
        boolean isWork = picInfo instanceof UserPicWorks;
        new BottomActionDialog.Builder(fragment.getBaseActivity())
                .setItems(ScanDetialPicFragment.createWorkActionModel(fragment.getBaseActivity(),
                        isWork && ((UserPicWorks) picInfo).isPublic(), isWork))
                .setListener(new BottomActionDialog.OnActionClickListener() {
                    @Override
                    public void onActionClick(BottomActionDialog.ActionType actionType) {
                        fragment.clickAction(actionType);
                    }
                }).create().show();
    }
}
