package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;

/**
 * The viewer opened from a daily list. The list is loaded whole, so there is no next page to hand
 * on and nothing to redo on close.
 */
class DetialPicOpenListener implements ActionListener {
    private final DailyMustSeeListFragment fragment;

    DetialPicOpenListener(DailyMustSeeListFragment fragment) {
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
