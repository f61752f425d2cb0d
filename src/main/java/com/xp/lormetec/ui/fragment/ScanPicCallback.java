package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;

/**
 * The viewer opened on one work of the wall: there is no next page and nothing to redo on close.
 */
class ScanPicCallback implements ActionListener {
    private final WorksWallFragment fragment;

    ScanPicCallback(WorksWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPingback(int pingbackType, PicInfo picProperty) {
    }

    @Override
    public void onRefresh(Callback callback) {
    }

    @Override
    public void onClose() {
    }
}
