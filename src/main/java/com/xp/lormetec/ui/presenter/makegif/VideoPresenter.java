/*
 * Records a short video while the take button is held and grabs one still frame per second for the
 * list beside it. A touch press posts a delayed start, startRecorder unlocks the camera into a
 * MediaRecorder, and postGetBitmapRunnable then reschedules itself on the activity handler at
 * fixed uptime marks. At each mark it reports progress and either converts a preview frame or asks
 * the camera fragment for a photo. stopRecord(boolean) keeps or discards the clip and hands
 * teardown to a StopRecordTask, which clears isStopRecording and calls endCamera after fixed
 * sleeps. The startRecord and isStopRecording flags are shared between the UI thread and
 * ExecuteFactory tasks, which is why they are volatile.
 */
package com.xp.lormetec.ui.presenter.makegif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.camera.CameraSurfaceView;
import com.xp.lormetec.camera.CameraUtils;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.VideoCropActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IMakeGifCameraView;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.tugele.utils.stat.MakeVideoPingback;
import com.xp.lormetec.view.adapter.multi.factory.MakeGifPhotoTypeFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Video presenter for the make-gif camera screen; holds the recording timeline and counters for
 * one screen instance, while the encoder frame rate and bitrate are static and shared.
 */
public class VideoPresenter extends AbstractPresenter
{
    private static final String TAG = "VideoPresenter";
    private static final int RATIO = 2;
    /**
     * Spacing between grabbed frames in ms, and also the limit on how long startRecorder may take
     * after the press before the start is dropped.
     */
    private static final int GET_BITMAP_TIME_INTERVAL = 1000;
    /**
     * Width, height, format and codec are passed to MediaRecorder unchanged; the format and codec
     * values go straight to setOutputFormat and setVideoEncoder.
     */
    public static final int DEFAULT_VIDEO_WIDTH = 640;
    public static final int DEFAULT_VIDEO_HEIGHT = 480;
    public static final int DEFAULT_VIDEO_FORMAT = 2;
    public static final int DEFAULT_VIDEO_CODEC = 2;
    private static final String RECORD_VIDEO_NAME = "video.mp4";
    /**
     * Stay 0 until the background task in setVideoFormat fills them; startRecorder reads whatever
     * value is current at that moment.
     */
    public static int DEFAULT_VIDEO_FRAME_RATE = 0;
    public static int DEFAULT_VIDEO_BITRATE = 0;
    public static final int MIN_RECORD_VIDEO_TIME = 650;//录制视频最短有效时长
    public static final int MAX_RECORD_VIDEO_TIME = 10000;//录制视频最长时长
    public static final int NOTE_LEFT_TIME = 7000;
    /**
     * Uptime when the delayed press action began; postGetBitmapRunnable compares it with the clock
     * to detect a slow start.
     */
    private long mStartPressTime;
    private long mStartRecordTime;
    private long mEndRecordTime;
    private MediaRecorder mMediaRecorder;
    /**
     * Absolute uptime of the next scheduled frame grab, passed to Handler.postAtTime, which uses
     * the uptimeMillis time base.
     */
    private long mStartGetBitmapTime;
    private float mDownYPosition;
    /**
     * Upward slide distance in pixels that cancels a recording; the constructor replaces the
     * initial 100 with 20dp converted to pixels.
     */
    private int STOP_RECORD_DISTANCE = 100;
    /**
     * Written on the UI thread and read by handler and background runnables, hence volatile;
     * isStopRecording stays true from the start of a stop until StopRecordTask finishes.
     */
    private volatile boolean startRecord = false;
    private volatile boolean isStopRecording = false;
    /**
     * Set from outside and only used by pingAtClickNext, which divides it by 1000f.
     */
    private int orginalVideoTime;
    private int reTakeVideoCount;
    private int frontPhotoCount;
    private int rearPhotoCount;
    /**
     * Counts unlock and lock calls on the camera; they are only written to the debug log.
     */
    private volatile int unlockTime = 0;
    private volatile int lockTime = 0;

    public VideoPresenter(IMakeGifCameraView weakReference)
    {
        super(weakReference);
        STOP_RECORD_DISTANCE = DensityUtils.dip2px(weakReference.getBaseActivity(), 20.0F);
    }

    // CamcorderProfile qualities tried in order
    private static int[] quality = new int[]{4, 0};

    /**
     * Fills the static bitrate and frame rate once per process. Returns at once when both are
     * already set; otherwise the lookup runs on an ExecuteFactory thread, so callers don't wait
     * for it.
     */
    public static void setVideoFormat()
    {
        if (DEFAULT_VIDEO_BITRATE != 0 && DEFAULT_VIDEO_FRAME_RATE != 0) {
            return;
        }
        ExecuteFactory.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    // Tries each quality in the array in order and stops at the first one that
                    // leaves both values non-zero; an exception from any lookup ends the whole
                    // search.
                    for (int i = 0; i < quality.length; i++) {
                        get(quality[i]);
                        if (DEFAULT_VIDEO_BITRATE != 0 && DEFAULT_VIDEO_FRAME_RATE != 0) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallbacks for anything still zero after the search, for example when no camera
                // has a profile or a lookup threw.
                if (DEFAULT_VIDEO_BITRATE == 0) {
                    DEFAULT_VIDEO_BITRATE = 4500000;
                }
                if (DEFAULT_VIDEO_FRAME_RATE == 0) {
                    DEFAULT_VIDEO_FRAME_RATE = 30;
                }
            }
        });
    }

    /**
     * Reads the CamcorderProfile of one quality for every camera. Each non-null profile overwrites
     * the shared values, so the last camera with a profile wins.
     */
    private static void get(int a_nQuality)
    {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        DebugLog.log(TAG, DebugLog.isEnabled() ? "quality = " + a_nQuality : "");
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            DebugLog.log(TAG, DebugLog.isEnabled() ? "cameraInfo.facing = " + cameraInfo.facing : "");
            CamcorderProfile profile = CamcorderProfile.get(i, a_nQuality);
            if (profile != null) {
                DebugLog.log(TAG, DebugLog.isEnabled()
                        ? "profile"
                        + " width"
                        + profile.videoFrameWidth
                        + ", height = "
                        + profile.videoFrameHeight
                        + ", videoBitRate = "
                        + profile.videoBitRate
                        + ", videoCodec = "
                        + profile.videoCodec
                        + ", videoFrameRate = "
                        + profile.videoFrameRate
                        + ", fileFormat = "
                        + profile.fileFormat : "");
                DEFAULT_VIDEO_FRAME_RATE = profile.videoFrameRate;
                DEFAULT_VIDEO_BITRATE = profile.videoBitRate;
            }
        }
    }

    /**
     * Path of the single recorded clip inside the cache directory; startRecorder and the rerecord
     * button empty that directory, so each recording overwrites the previous one.
     */
    private String getSavedVideoPath()
    {
        return getCacheDirPath(mWeakReference.get().getBaseActivity()) + File.separator + RECORD_VIDEO_NAME;
    }

    /**
     * Starts recording 100ms after the press, and only if startRecord is still true then; a
     * release or cancelling slide within that window means nothing is started.
     */
    private void postDownAction()
    {
        if (mWeakReference.get().getBaseActivity() == null
                || mWeakReference.get().getBaseActivity().getHandler() == null) {
            return;
        }
        mWeakReference.get().getBaseActivity().getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (startRecord) {
                    // A missing camera here is treated as a permission problem and shown as a
                    // dialog instead of starting the recorder.
                    if (CameraUtils.getInstance().getCamera() == null) {
                        mWeakReference.get().getBaseActivity().showPermissionDialog(R.string.no_power_to_open_camera);
                    } else {
                        mStartPressTime = SystemClock.uptimeMillis();
                        // Both timestamps are set only after a successful start, so every progress
                        // value is measured from when recording actually began.
                        if (startRecorder()) {
                            mStartGetBitmapTime = SystemClock.uptimeMillis();
                            mStartRecordTime = mStartGetBitmapTime;
                            postGetBitmapRunnable();
                        }
                    }
                }
            }
        }, 100);
    }


    /**
     * Schedules the first frame grab 100ms after recording starts, then one every
     * GET_BITMAP_TIME_INTERVAL. Each run schedules itself from the planned time rather than the
     * actual time, so delays don't pile up.
     */
    private void postGetBitmapRunnable()
    {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "postGetBitmapRunnable" : "");
        long timeInterval = SystemClock.uptimeMillis() - mStartGetBitmapTime;
        DebugLog.log(TAG, DebugLog.isEnabled() ? "timeInterval = " + timeInterval : "");
        // mStartPressTime was taken just before startRecorder. If more than 1000ms has passed
        // since then, the start is treated as too slow and the clip is discarded through
        // stopRecord(false).
        if (SystemClock.uptimeMillis() - mStartPressTime > GET_BITMAP_TIME_INTERVAL) {
            stopRecord(false);
        } else {
            if (mWeakReference.get().getActivityHandler() == null) {
                return;
            }
            DebugLog.log(TAG, DebugLog.isEnabled() ? "get handler is not null" : "");
            mStartGetBitmapTime += 100;
            mWeakReference.get().getActivityHandler().postAtTime(new Runnable()
            {
                @Override
                public void run()
                {
                    // The handler queue is cleared on stop, but a run that is already executing
                    // can still get here, so the state is checked again.
                    if (!isCameraRunning() || isStopRecording) {
                        return;
                    }
                    // Progress sent to the view is the planned offset of this grab. The first run
                    // reports 100, then 1100, 2100 and so on.
                    long videoCurrentTime = mStartGetBitmapTime - mStartRecordTime;
                    mStartGetBitmapTime += GET_BITMAP_TIME_INTERVAL;
                    DebugLog.log(TAG, DebugLog.isEnabled()
                            ? "mStartRecordTime = "
                            + mStartRecordTime
                            + ", currentTime = "
                            + SystemClock.uptimeMillis()
                            + ", nextTime = "
                            + mStartGetBitmapTime : "");
                    if (mWeakReference.get() != null) {
                        mWeakReference.get().onVideoProgress((int) videoCurrentTime);
                    }
                    DebugLog.log(TAG, DebugLog.isEnabled() ? "start add pic time = " + SystemClock.uptimeMillis() : "");
                    DebugLog.log(TAG, DebugLog.isEnabled() ? "brand = " + Build.PRODUCT.toString() : "");
                    // On these devices frames are grabbed from the preview instead of taking a photo
                    if (Build.PRODUCT.toString().contains("MT7") && Build.BRAND.toString().contains("Huawei")) {
                        // Preview path: the next NV21 preview frame is JPEG-compressed at quality
                        // 100, decoded, scaled, rotated by the picture orientation, saved as a PNG
                        // and added as a type-1 PicInfo.
                        if (CameraUtils.getInstance().getCamera() != null) {
                            CameraUtils.getInstance().getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback()
                            {
                                @Override
                                public void onPreviewFrame(final byte[] data, Camera camera)
                                {
                                    DebugLog.log(TAG, DebugLog.isEnabled() ? "data.length = " + data.length : "");
                                    ExecuteFactory.execute(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // Runs on a background thread, so it reads the preview
                                            // size from the camera there; the YuvImage must use
                                            // the same dimensions as the frame bytes.
                                            Camera.Size previewSize = CameraUtils.getInstance().getCamera().getParameters().getPreviewSize();
                                            int width = previewSize.width;
                                            int height = previewSize.height;
                                            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
                                            ByteArrayOutputStream outputSteam = new ByteArrayOutputStream(data.length);
                                            if (yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, outputSteam)) {
                                                byte[] jpegData = outputSteam.toByteArray();
                                                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
                                                // The JPEG orientation and both camera degrees are
                                                // only logged; the rotation applied below uses
                                                // getPicOrientationDegree alone.
                                                int picDegree = CameraSurfaceView.readJpegOrientation(jpegData);
                                                int cameraDegree = CameraUtils.getInstance().getOrientationDegree();
                                                int cameraPicDegree = CameraUtils.getInstance().getPicOrientationDegree();
                                                DebugLog.log(TAG, DebugLog.isEnabled()
                                                        ? "picDegree = "
                                                        + picDegree
                                                        + ", cameraDegree = "
                                                        + cameraDegree
                                                        + ", cameraPicDegree = "
                                                        + cameraPicDegree : "");
                                                DebugLog.log(TAG, DebugLog.isEnabled()
                                                        ? "bitmap width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight() : "");
                                                bitmap = scaleBitmapTo480(bitmap);
                                                bitmap = BitmapUtils.rotate(bitmap, CameraUtils.getInstance()
                                                        .getPicOrientationDegree(), true);
                                                // The uptime in the file name keeps each frame file
                                                // distinct within one recording.
                                                String photoPath = getCacheDirPath(mWeakReference.get()
                                                        .getBaseActivity()) + File.separator + "video_image"
                                                        + SystemClock.uptimeMillis() + ".png";
                                                BitmapUtils.saveAsPng(bitmap, photoPath);
                                                BitmapUtils.recycle(bitmap);
                                                PicInfo picInfo = new PicInfo();
                                                picInfo.setPath(photoPath);
                                                picInfo.setType(1);
                                                // Drops frames that finish converting after the
                                                // recording has stopped; the PNG is already written
                                                // by then and remains in the cache directory.
                                                if (isCameraRunning() && !isStopRecording) {
                                                    if (mWeakReference.get() != null) {
                                                        mWeakReference.get().onPhotoAdded(picInfo, false);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // Non-preview devices take a full photo through the camera fragment
                        // instead.
                        mWeakReference.get().getCameraFragment().takePhoto();
                    }

                    if (isCameraRunning() == false) {
                        return;
                    }
                    // Stops when the next planned grab reaches 11000ms after the start. With grabs
                    // at 100, 1100 … 10100, the run at 10100 moves the mark to 11100 and calls
                    // stopRecord(true), so at most 11 frames are taken.
                    if (mStartGetBitmapTime >= mStartRecordTime + MAX_RECORD_VIDEO_TIME + GET_BITMAP_TIME_INTERVAL) {
                        stopRecord(true);
                    } else {
                        if (mWeakReference.get().getActivityHandler() == null) {
                            return;
                        }
                        // Reposts this same runnable at the new absolute time, which keeps the
                        // loop on the activity handler.
                        mWeakReference.get().getActivityHandler().postAtTime(this, mStartGetBitmapTime);
                    }
                }
            }, mStartGetBitmapTime);
        }
    }

    /**
     * Returns true only when the MediaRecorder has prepared and started. A start that is already
     * running or still stopping is refused, as is a missing camera.
     */
    private boolean startRecorder()
    {
        boolean success = true;
        DebugLog.log(TAG, DebugLog.isEnabled() ? "startRecorder isCameraRunning() = " + isCameraRunning() : "");
        if (isCameraRunning() || isStopRecording) {
            return false;
        }
        if (CameraUtils.getInstance().getCamera() == null) {
            return false;
        }
        DebugLog.log(TAG, DebugLog.isEnabled() ? "startRecorder begin" : "");
        // Marks the camera as in use; the counterpart endCamera is called by StopRecordTask once
        // the stop is done.
        beginCamera();
        // Empties the cache directory, which removes the previous clip and any frame PNGs, before
        // a new clip is written there.
        AppFileDirs.clearDirectory(new File(getCacheDirPath(mWeakReference.get().getBaseActivity())));
        File videoDir = new File(getCacheDirPath(mWeakReference.get().getBaseActivity()));
        if (!videoDir.exists()) {
            videoDir.mkdir();
        }
        mMediaRecorder = new MediaRecorder();
        // The orientation hint is set so that players rotate the clip to the same picture
        // orientation used for the frame PNGs.
        mMediaRecorder.setOrientationHint(CameraUtils.getInstance().getPicOrientationDegree());
        try {
            // Android requires the camera to be unlocked before MediaRecorder.setCamera; a failed
            // unlock is only logged, and the prepare or start below then decides success.
            ++unlockTime;
            DebugLog.log(TAG, DebugLog.isEnabled() ? "++unlockTime = " + unlockTime + ", lockTime = " + lockTime : "");
            CameraUtils.getInstance().getCamera().unlock();
        } catch (RuntimeException e) {
            e.printStackTrace();
            DebugLog.log(TAG, DebugLog.isEnabled() ? "unlock e = " + e.toString() : "");
        }
        mMediaRecorder.setCamera(CameraUtils.getInstance().getCamera());
        // MediaRecorder needs this order: video source, then output format, then encoder and
        // output settings, all before prepare.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(DEFAULT_VIDEO_FORMAT);
        mMediaRecorder.setVideoEncoder(DEFAULT_VIDEO_CODEC);
        mMediaRecorder.setOutputFile(getSavedVideoPath());
        mMediaRecorder.setVideoSize(DEFAULT_VIDEO_WIDTH, DEFAULT_VIDEO_HEIGHT);
        mMediaRecorder.setVideoFrameRate(DEFAULT_VIDEO_FRAME_RATE);
        mMediaRecorder.setVideoEncodingBitRate(DEFAULT_VIDEO_BITRATE);
        // Any failure from prepare or start clears success; the three catches log the same way.
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            success = false;
            e.printStackTrace();
            DebugLog.log(TAG, DebugLog.isEnabled() ? "start e = " + e.toString() : "");
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
            DebugLog.log(TAG, DebugLog.isEnabled() ? "start e = " + e.toString() : "");
        } catch (RuntimeException e) {
            success = false;
            e.printStackTrace();
            DebugLog.log(TAG, DebugLog.isEnabled() ? "start e = " + e.toString() : "");
        }
        if (success) {
            if (mWeakReference.get() != null) {
                mWeakReference.get().onRecordStart(success);
            }
        } else {
            // A failed start is torn down through the discard path, and the view then receives
            // onRecordStop(false, null).
            stopRecord(false);
        }
        return success;
    }

    /**
     * Stops and releases the recorder if there is one, then locks the camera back. The recorder is
     * always reset, released and set to null, even when stop throws, which happens for example
     * when almost nothing was recorded.
     */
    private void stopRecord()
    {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log(TAG, DebugLog.isEnabled() ? "stop e = " + e.toString() : "");
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
        try {
            // Locking returns camera ownership from MediaRecorder; this is attempted even when
            // there was no recorder.
            ++lockTime;
            DebugLog.log(TAG, DebugLog.isEnabled() ? "unlockTime = " + unlockTime + ", ++lockTime = " + lockTime : "");
            CameraUtils.getInstance().getCamera().lock();
        } catch (RuntimeException e) {
            e.printStackTrace();
            DebugLog.log(TAG, DebugLog.isEnabled() ? "lock e = " + e.toString() : "");
        }
    }

    /**
     * Ends a recording once. afterGetBitmap true asks to keep the clip, false discards it.
     * Repeated calls while the stop is pending are ignored through isStopRecording.
     */
    private void stopRecord(boolean afterGetBitmap)
    {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "stopRecord isCameraRunning = " + isCameraRunning() : "");
        if (!isCameraRunning() || isStopRecording) {
            return;
        }
        DebugLog.log(TAG, DebugLog.isEnabled() ? "stopRecord begin" : "");
        isStopRecording = true;
        StopRecordTask stopRecordTask;
        if (mWeakReference.get().getActivityHandler() != null) {
            // Removes the pending frame-grab runnable and every other callback or message on the
            // activity handler.
            mWeakReference.get().getActivityHandler().removeCallbacksAndMessages(null);
        }
        mEndRecordTime = SystemClock.uptimeMillis();
        // Keeps the clip only for a normal stop that lasted at least MIN_RECORD_VIDEO_TIME. A
        // release 500ms after the start, for example, is discarded.
        if (!afterGetBitmap || (mEndRecordTime - mStartRecordTime) < MIN_RECORD_VIDEO_TIME) {
            // On discard the view is told at once, while the recorder itself is stopped later on
            // the background task.
            stopRecordTask = new StopRecordTask(true);
            if (mWeakReference.get() != null) {
                AppFileDirs.clearDirectory(new File(getSavedVideoPath()));
                mWeakReference.get().onRecordStop(false, null);
            }
        } else {
            // On keep, the recorder is stopped synchronously so the file is complete before its
            // size is checked.
            stopRecordTask = new StopRecordTask(false);
            stopRecord();
            if (mWeakReference.get() != null) {
                File videoFile = new File(getSavedVideoPath());
                DebugLog.log(TAG, DebugLog.isEnabled() ? "videoFile.length() = " + videoFile.length() : "");
                // Files of 10240 bytes or less count as failed recordings and are discarded.
                if (videoFile.exists() && videoFile.length() > (1024 * 10)) {
                    mWeakReference.get().onRecordStop(true, getSavedVideoPath());
                    // Kept clips are counted by the camera in use, for the pingback in
                    // pingAtClickNext.
                    if (CameraUtils.getInstance().getCameraType() == CameraUtils.CAMERA_TYPE.FRONT) {
                        ++frontPhotoCount;
                    } else {
                        ++rearPhotoCount;
                    }
                } else {
                    AppFileDirs.clearDirectory(new File(getSavedVideoPath()));
                    mWeakReference.get().onRecordStop(false, null);
                }
            }
        }
        // Both paths finish on a background thread, so the sleeps in StopRecordTask don't block
        // the caller.
        ExecuteFactory.execute(stopRecordTask);
    }

    public void setOrginalVideoTime(int orginalVideoTime)
    {
        this.orginalVideoTime = orginalVideoTime;
    }

    /**
     * Makes the take button a hold-to-record control. Press starts, release keeps, and sliding up
     * past STOP_RECORD_DISTANCE discards. Every event is consumed.
     */
    @Override
    public void initTakePhotoBtn(View v)
    {
        if (v == null) {
            return;
        }
        v.setBackgroundResource(R.drawable.make_gif_take_video_btn);
        ((TextView) v).setText(R.string.make_gif_take_video);
        v.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only one clip is allowed at a time; while the adapter holds items, a
                        // press shows a toast instead of recording.
                        if (mWeakReference.get().getAdapter().getItemCount() > 0) {
                            AppUtils.showToast(R.string.extend_max_record_video);
                            return true;
                        }
                        mDownYPosition = event.getRawY();
                        startRecord = true;
                        postDownAction();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Clearing the flag first stops a start that is still pending in
                        // postDownAction.
                        startRecord = false;
                        stopRecord(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // sliding up far enough cancels the recording
                        if ((mDownYPosition - event.getRawY()) > STOP_RECORD_DISTANCE) {
                            // After a cancel the later ACTION_UP still calls stopRecord(true),
                            // which does nothing while isStopRecording is set.
                            startRecord = false;
                            stopRecord(false);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Stores a finished photo as a frame: off the UI thread it scales the photo, saves it as a PNG
     * with a third argument of 80, and adds it unless recording has stopped by then. Unusable
     * bitmaps are ignored.
     */
    @Override
    public void onPhotoFinished(Context context, final Bitmap photo, int orientationDegree)
    {
        ExecuteFactory.execute(new Runnable()
        {
            @Override
            public void run()
            {
                boolean isEmpty = BitmapUtils.isUnusable(photo);
                if (!isEmpty) {
                    String photoPath = getCacheDirPath(mWeakReference.get()
                            .getBaseActivity()) + File.separator + "video_image" + SystemClock.uptimeMillis() + ".png";
                    Bitmap bitmap = scaleBitmapTo480(photo);
                    BitmapUtils.saveAsPng(bitmap, photoPath, 80);
                    BitmapUtils.recycle(bitmap);
                    if (mWeakReference.get() != null) {
                        if (!isCameraRunning() || isStopRecording) {
                            return;
                        }
                        PicInfo picInfo = new PicInfo();
                        picInfo.setPath(photoPath);
                        picInfo.setType(1);
                        mWeakReference.get().onPhotoAdded(picInfo, false);
                    }
                    DebugLog.log(TAG, DebugLog.isEnabled() ? "finish add pic time = " + SystemClock.uptimeMillis() : "");
                }
            }
        });
    }

    /**
     * Passes the single saved clip path on to the crop screen.
     */
    @Override
    public void clickNext(BaseActivity activity)
    {
        VideoCropActivity.openVideoCropActivity(activity, getSavedVideoPath(), true);
    }

    @Override
    public void pingAtClickNext()
    {
        // orginalVideoTime is divided by 1000f, so 6500 is reported as 6.5.
        MakeVideoPingback.reportVideoRetake(reTakeVideoCount, orginalVideoTime / 1000f, frontPhotoCount, rearPhotoCount);
    }

    /**
     * Turns the delete button into a rerecord button with its label and top drawable. A click
     * empties the cache directory and tells the view the clip was deleted.
     */
    @Override
    public void initDeleteBtn(TextView tv)
    {
        if (tv != null) {
            tv.setText(MakePicConfig.getConfig()
                    .getApp()
                    .getString(R.string.make_gif_rerecord));
            Drawable drawable = MakePicConfig.getConfig()
                    .getApp()
                    .getResources()
                    .getDrawable(R.drawable.make_gif_rerecord_video_btn);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppFileDirs.clearDirectory(new File(getCacheDirPath(mWeakReference.get()
                            .getBaseActivity())));
                    if (mWeakReference.get() != null) {
                        mWeakReference.get().onRecordVideoDeleted();
                        // The retake count only grows when the view is still alive to receive the
                        // deletion.
                        ++reTakeVideoCount;
                    }
                }
            });
        }
    }

    /**
     * Sets up the frame list as a horizontal row with item spacing. Returns the new adapter, or
     * null when the RecyclerView, the view or its activity is missing.
     */
    @Override
    public NormalMultiTypeAdapter initRecyclerView(RecyclerView recyclerView)
    {
        if (recyclerView != null && mWeakReference.get() != null) {
            Context context = mWeakReference.get()
                    .getBaseActivity();
            if (context != null) {
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                int spacing = context.getResources()
                        .getDimensionPixelSize(R.dimen.make_gif_recycler_view_item_margin);
                recyclerView.addItemDecoration(new PhotoPresenter.SpacingDecoration(spacing));
                recyclerView.setLayoutManager(manager);
                NormalMultiTypeAdapter mAdapter = new NormalMultiTypeAdapter(context,
                        new MakeGifPhotoTypeFactory());
                mAdapter.setPosition(-1);
                recyclerView.setAdapter(mAdapter);
                return mAdapter;
            }
        }
        return null;
    }

    /**
     * Finishes a stop off the UI thread and keeps isStopRecording true until the camera is
     * released, which blocks any new start in the meantime.
     */
    private class StopRecordTask implements Runnable
    {

        /**
         * True when the recorder is still running and must be stopped here, as in the discard path
         * of stopRecord(boolean).
         */
        private boolean stopAfterRecord;

        public StopRecordTask(boolean stopAfterRecord)
        {
            this.stopAfterRecord = stopAfterRecord;
        }

        @Override
        public void run()
        {
            // The fixed waits of 500ms and then 200ms hold the stop state for at least 700ms
            // before endCamera.
            AppUtils.sleep(500);
            if (stopAfterRecord) {
                stopRecord();
            }
            AppUtils.sleep(200);
            // Clearing the flag before endCamera lets startRecorder's guard then depend only on
            // isCameraRunning().
            isStopRecording = false;
            endCamera();
        }
    }
}
