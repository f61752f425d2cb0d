package com.xp.lormetec.ui.fragment;

import android.view.ViewGroup;

import com.xp.lormetec.widget.view.video.VideoManager;

/**
 * Measures each playback in the page's container and reports its length when it stops.
 */
class VideoPlayListener implements VideoManager.PlayListener {
    private final ScanDetialPicFragment fragment;
    private final ViewGroup container;
    private long startTime = -1;

    VideoPlayListener(ScanDetialPicFragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public void onPlayChanged(boolean playing) {
        if (playing) {
            startTime = System.currentTimeMillis();
        } else if (startTime >= 0 && VideoManager.isAttached(container)) {
            fragment.pingPlayVideo((int) (System.currentTimeMillis() - startTime));
            startTime = -1;
        }
    }
}
