package com.xp.lormetec.ui.fragment;

import android.view.View;

/**
 * Tap on "add to expression package".
 */
class AddClickListener implements View.OnClickListener {
    private final ScanDetialPicFragment fragment;

    AddClickListener(ScanDetialPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mScanDetialPicPresenter != null) {
            fragment.mScanDetialPicPresenter.clickAdd();
        }
    }
}
