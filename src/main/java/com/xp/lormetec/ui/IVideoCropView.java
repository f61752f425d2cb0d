/*
 * Defines the calls a video-crop screen exposes: playback control, crop-duration text, a seek bar,
 * thumbnail strips and their sizes, a loading dialog, selected range bounds and message handling
 * through its own Handler.
 */
package com.xp.lormetec.ui;

import android.os.Handler;
import android.os.Message;

import com.xp.lormetec.http.json.object.PicInfo;

public interface IVideoCropView {
    /**
     * Value 0; it is the only message constant declared here.
     */
    public static final int MSG_SAVE_SUCCESS = 0;

    public void startVideo();

    public void pauseVideo();

    public void resumeVideo();

    public void updateCropDurText(String text);

    public void addSeekBar(long duration);

    public void addBottomImage(Object obj);

    public void removePlayCheckRunnable();

    public void postPlayCheckRunnable();

    public void hideLoadingDialog();

    public void showLoadingDialog();

    public void goEditGif(PicInfo picInfo);

    public int getViewPosLeft();

    public int getAllThumbImageWith();

    public int getSingleThumbHeight();

    public long getCurrention();

    public Handler getHandler();

    void handleMessage(Message msg);

    public void seekTo(int i);

    long getSelectedMaxValue();

    long getSelectedMinValue();
}
