package com.xp.lormetec.ui.fragment;

import android.graphics.drawable.AnimationDrawable;

import com.xp.lormetec.widget.view.video.VideoManager;

/**
 * Keeps the video icon animating while the video loads; stops it once the player is prepared,
 * done or failed.
 */
class VideoStateListener implements VideoManager.StateListener {
    private final ScanDetialPicFragment fragment;
    private final AnimationDrawable animationDrawable;

    VideoStateListener(ScanDetialPicFragment fragment, AnimationDrawable animationDrawable) {
        this.fragment = fragment;
        this.animationDrawable = animationDrawable;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == VideoManager.STATE_PREPARED || state == VideoManager.STATE_COMPLETED
                || state == VideoManager.STATE_ERROR) {
            animationDrawable.stop();
        }
    }
}
