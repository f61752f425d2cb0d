package com.xp.lormetec.ui.fragment;

import android.view.View;

/**
 * Making a GIF starts with the camera: its permission is asked first.
 */
class MakeGifClickListener implements View.OnClickListener {
    private final MakeFragment fragment;

    MakeGifClickListener(MakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.updateMakeGif(false);
        fragment.checkPermissionAndOpen(null);
    }
}
