package com.xp.lormetec.ui.fragment;

import android.view.View;

class PraiseClickListener implements View.OnClickListener {
    private final ScanDetialPicFragment fragment;

    PraiseClickListener(ScanDetialPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mScanDetialPicPresenter != null) {
            fragment.mScanDetialPicPresenter.clickPraise();
        }
    }
}
