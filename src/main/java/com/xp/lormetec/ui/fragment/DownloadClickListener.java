package com.xp.lormetec.ui.fragment;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    private final ScanDetialPicFragment fragment;

    DownloadClickListener(ScanDetialPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clickDownload();
    }
}
