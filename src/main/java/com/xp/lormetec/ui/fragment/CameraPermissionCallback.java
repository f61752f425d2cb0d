package com.xp.lormetec.ui.fragment;

import android.os.Bundle;

import com.xp.lormetec.permission.PermissionRequester;
import com.xp.lormetec.ui.MakeGifCameraActivity;

/**
 * With the camera allowed, the GIF camera opens with the given extras; refused, nothing opens.
 */
class CameraPermissionCallback implements PermissionRequester.PermissionCallback {
    private final MakeFragment fragment;
    private final Bundle bundle;

    CameraPermissionCallback(MakeFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void onGranted() {
        fragment.openActivity(MakeGifCameraActivity.class, bundle);
    }

    @Override
    public void onDenied() {
    }
}
