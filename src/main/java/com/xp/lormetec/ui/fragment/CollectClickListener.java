package com.xp.lormetec.ui.fragment;

import android.view.View;

class CollectClickListener implements View.OnClickListener {
    private final ScanDetialPicFragment fragment;

    CollectClickListener(ScanDetialPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clickCollect();
    }
}
