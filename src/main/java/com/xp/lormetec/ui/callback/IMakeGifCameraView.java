/*
 * Camera-side contract with no parent. The implementer exposes its CameraFragment,
 * NormalMultiTypeAdapter, BaseActivity and Handler. It receives photo select, add and delete
 * events and record start, progress and stop events; the stop event carries a boolean and a String
 * path.
 */
package com.xp.lormetec.ui.callback;

import android.os.Handler;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.fragment.CameraFragment;

public interface IMakeGifCameraView {
    CameraFragment getCameraFragment();

    NormalMultiTypeAdapter getAdapter();

    void onPhotoSelected(PicInfo picInfo, int from);

    void onPhotoDeleted(PicInfo picInfo);

    void onPhotoAdded(PicInfo picInfo, boolean updateAdapter);

    void onRecordStart(boolean first);

    void onRecordVideoDeleted();

    boolean isPreviewState();

    void refreshToPhoto();

    void onVideoProgress(int progress);

    void onRecordStop(boolean exceed, String path);

    BaseActivity getBaseActivity();

    Handler getActivityHandler();
}
