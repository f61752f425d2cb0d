package com.xp.lormetec.ui.fragment;

import android.view.View;

/**
 * Tap on the sound work's theme: opens the theme.
 */
class TitleClickListener implements View.OnClickListener {
    private final ScanDetialPicFragment fragment;

    TitleClickListener(ScanDetialPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mScanDetialPicPresenter != null) {
            fragment.mScanDetialPicPresenter.clickSubject();
        }
    }
}
