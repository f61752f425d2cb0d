/*
 * Drives a voice-recording screen: it records audio into a fixed temp WAV, tracks elapsed time
 * against a maximum, and then amplifies the finished recording with FFmpeg before telling the view
 * it may play. A call to startRecording claims the isMakeing flag and starts a 100 ms TimeRunnable
 * loop on the view's handler. That loop, or a caller, ends the session through stopRecord, which
 * goes to recordFinish and then makeVideo, or straight to releaseMakingTag. Heavy work (FFmpeg,
 * downloads, file cleanup) runs on ExecuteFactory threads, and results return to the UI through
 * the view's handler. The static helpers load images, cache the watermark, build pingback
 * parameters and format times.
 */
package com.xp.lormetec.ui.presenter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.json.ConfigDataClient;
import com.xp.lormetec.http.json.object.ExpBackgroundMusic;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.callback.IRecordView;
import com.xp.lormetec.ui.request.GetSoundsTemplateRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.CacheManager;
import com.xp.lormetec.utils.ffmpeg.FfmpegCommands;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.utils.soundtouch.ExtAudioRecorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/** 录音页面的presenter */
public class RecordPresenter {

    private final static String TAG = "RecordPresenter";
    // 录制的音频文件
    public static final String mAudioName = AppFileDirs.getTempDir() + File.separator + "audio_test.wav";
    // 调整音量后输出的音频文件
    public static final String mAudioDoubleName =
        AppFileDirs.getTempDir() + File.separator + "audio_test_double.wav";
    // 生成的视频文件路径
    public final static String mVideoPath = AppFileDirs.getTempDir() + File.separator + "lormetec_video.mp4";

    public static final String mNewGifPath = AppFileDirs.getTempDir() + File.separator + "new_gif.gif";
    // gif解码后帧存放的目录
    public static final String mDecodeGifDir = AppFileDirs.getTempDir() + File.separator + "decode_gif_dir";

    // 最大的录制时间
    private int maxRecordTime = 15 * 1000;
    // 开始录制的时间
    private long startTime;
    // 录制的时间长度，也就是目前录制进度的时间
    private int recordTime;
    public static final int MAX_PROGRESS_POS = 15 * 1000;
    /**
     * Created fresh on each startRecording, where any previous instance is released first; destroy
     * releases it on a background thread.
     */
    private ExtAudioRecorder mRecorder;
    /**
     * Held weakly so the presenter does not keep a closed screen alive; every access re-reads
     * get() and stops when it is null.
     */
    private WeakReference<IRecordView> mRecordView;

    // 更新进度条的工作
    private Runnable mTimeRunnable = new TimeRunnable();
    // 记录当前是否在生成video的标记,录音或者生成视频过程中为true,其它状态为false
    private AtomicBoolean isMakeing = new AtomicBoolean(false);

    // 正在停止音频录制的标记
    private AtomicBoolean isStoping = new AtomicBoolean(false);

    /**
     * Starting the watermark download here means getWaterImage can usually find the cached file by
     * the time a video is produced.
     */
    public RecordPresenter(IRecordView iRecordView) {
        mRecordView = new WeakReference<IRecordView>(iRecordView);
        downLoadWaterImage();
    }

    /** 销毁的时候调用 */
    public void destroy() {
        // Release and temp-directory cleanup run off the caller's thread; the directory holds the
        // recording, the amplified copy and the decoded frames, so it is wiped as well.
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // 如果录音器还在，就释放掉
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                // 删除掉临时目录
                AppFileDirs.clearDirectory(AppFileDirs.getTempDir());
            }
        });
    }

    /**
     * Runs asynchronously and is not awaited; setLoadCallback only waits a fixed 500 ms before
     * hiding the loading dialog.
     */
    private void decodeGif(final String path) {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "decodeGif" : "");
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.uptimeMillis();
                File decodedFile = new File(mDecodeGifDir);
                AppFileDirs.clearDirectory(decodedFile);
                boolean mkdir = decodedFile.mkdirs();
                // Frames are extracted only when mkdirs reports that it created the directory; if
                // it still exists or cannot be made, nothing is decoded.
                if (mkdir) {
                    // 把gif解码成帧
                    String[] toJpgCommand = FfmpegCommands.extractFrames(path, mDecodeGifDir);
                    FFmpegUtils.run(toJpgCommand);
                    long end = SystemClock.uptimeMillis();
                    DebugLog.debug("sound_exp", DebugLog.isEnabled() ? "save time=" + (end - start) : "");
                }
            }
        });
    }

    /** 主要是用来下载水印图 */
    public static void downLoadWaterImage() {
        // Each debug message is built only when logging is enabled, so disabled builds pass an
        // empty string and skip the concatenation.
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "downLoadWaterImage:path=" + ConfigDataClient.getWatermark()
            : "");
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ConfigDataClient.getWatermark();
                    if (!TextUtils.isEmpty(url)) {
                        CacheManager manager = CacheManager.getInstance(MakePicConfig.getConfig().getApp());
                        File file = manager.getCachedFile(url);
                        // The image is downloaded only on a cache miss, and a null body is not
                        // saved; any exception is printed and swallowed, leaving no cached
                        // watermark.
                        if (file == null || !file.exists()) {
                            byte[] bytes = HttpClient.download(url, null, IPresenter.addHeader());
                            if (bytes != null) {
                                manager.saveBytes(url, bytes);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /** 获取gif第一帧的延迟 */
    public static long getGifDelay(SoundsExpTemplates pic) {
        // Returns 0 when the template is null or has no frame delays; otherwise the first stored
        // delay is multiplied by ten, so a stored 7 gives 70.
        long ret = 0;
        if (pic != null) {
            List<Long> spanTime = (List<Long>) pic.getFrameDelays();
            if (spanTime != null && spanTime.size() > 0) {
                ret = spanTime.get(0) * 10L;
            }
        }
        return ret;
    }

    /** 生成统计用的参数 */
    public static String[] getPingbackParams(PicInfo pic) {
        String[]  strArr = null;
        if (pic != null) {
            SoundsWorks.Subject subject = null;
            strArr = new String[4];
            if (pic instanceof SoundsExpTemplates) {
                subject = ((SoundsExpTemplates) pic).getSubject();
            }
          
            strArr[0] = pic.getModuleId() + "";
            strArr[1] = pic.getPath();
            DebugLog.debug(TAG, DebugLog.isEnabled() ? "strArr[1]=" + strArr[1] : "");
            // A path that does not begin with "http" is treated as local, so the remote path is
            // reported instead; for example, a cached file path is replaced by the template's
            // remote URL.
            if(!StringUtils.startsWith(strArr[1], "http")){  // 路径不是链接时使用远程路径
                strArr[1] = pic.getRemotePath();
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "getRemotePath=" + strArr[1]: "");
            }
            if (subject != null) {            
                strArr[2] = subject.getId() + "";
                strArr[3] = pic.getPicId() + "";
            }
        }
        return strArr;
    }

    /**
     * Only reads the cache and never downloads; returns the absolute path of the cached watermark,
     * or null when no URL is configured, the file is absent, or a lookup fails.
     */
    public static String getWaterImage() {
        try {
            String url = ConfigDataClient.getWatermark();
            if (!TextUtils.isEmpty(url)) {
                File file =
                        CacheManager.getInstance(MakePicConfig.getConfig().getApp()).getCachedFile(url);
                if (file != null && file.exists()) {
                    DebugLog.debug(TAG,
                        DebugLog.isEnabled() ? "getWaterImage:return" + file.getAbsolutePath() : "");
                    return file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "getWaterImage:null" : "");
        return null;
    }

    /**
     * Does nothing when the service or the pic is null; the image is always fitted inside the view
     * with FIT_CENTER.
     */
    public static void loadImage(ImageService imageService, PicInfo pic, GifImageView gifImageView) {
        if (imageService != null && pic != null) {
            imageService.loadImage(pic.getPath(), gifImageView, ImageView.ScaleType.FIT_CENTER);
        }
    }

    public static void loadImage(ImageService imageService, String path, GifImageView gifImageView) {
        if (imageService != null && path != null) {
            imageService.loadImage(path, gifImageView, ImageView.ScaleType.FIT_CENTER);
        }
    }

    // 下载背景音乐
    public void downloadBGM(ExpBackgroundMusic music) {
        if (music != null) {
            // The URL is read on the calling thread and only the download itself moves to the
            // executor.
            final String url = music.getUrl();
            DebugLog.debug(TAG, DebugLog.isEnabled() ? "downloadBGM:url=" + url : "");
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    ExpBackgroundMusic.downloadMusic(url);
                }
            });
        }
    }

    /** 下载需要录制的图片 */
    public void getTemplateById(int id, String url) {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "getTemplateById" : "");
        IRecordView recordView = mRecordView == null ? null : mRecordView.get();
        if (recordView != null) {
            // When offline, the view gets a null template and a toast, without a loading dialog
            // being shown.
            if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                recordView.showNetErrorToast();
                recordView.updatePicInfo(null);
            } else {
                recordView.showLoadingDialog();
                final IRecordView view = recordView;
                GetSoundsTemplateRequest request =
                        (GetSoundsTemplateRequest) RequestClientFactory
                            .createRequestClient(RequestClientFactory.GET_SOUND_EXP_TEMPLATE_DETAIL);
                request.setId(id);
                request.setUrl(url);
                request.setRequestHandler(new RequestHandler() {

                    @Override
                    public void onHandlerSucc(Object... param) {
                        // A success carrying no parameters changes nothing, so the loading dialog
                        // stays up; any non-template first parameter is passed on as a null
                        // template.
                        if (param != null && param.length > 0) {
                            view.hideLoadingDialog();
                            if (param[0] instanceof SoundsExpTemplates) {
                                DebugLog.debug(TAG, DebugLog.isEnabled() ? "onHandlerSucc" : "");
                                view.updatePicInfo((SoundsExpTemplates) param[0]);
                            } else {
                                DebugLog.debug(TAG, DebugLog.isEnabled() ? "onHandlerSucc:obj=null" : "");
                                view.updatePicInfo(null);
                            }
                        }
                    }

                    @Override
                    public void onHandlerFail(Object... param) {
                        DebugLog.debug(TAG, DebugLog.isEnabled() ? "onHandlerFail" : "");
                        // The failure message is shown only when the first parameter is a String;
                        // the view always receives a null template and loses its dialog.
                        if (param != null && param.length > 0 && param[0] instanceof String) {
                            AppUtils.showToast((String) param[0]);
                        }
                        view.updatePicInfo(null);
                        view.hideLoadingDialog();
                    }
                });
                request.getJsonData(false);
            }
        }
    }

    /**
     * True from the successful compareAndSet in startRecording until releaseMakingTag clears it,
     * so it covers recording, stopping and audio processing; isRecording reads the same flag.
     */
    public boolean isMaking() {
        return isMakeing.get();
    }

    
    /** 录制的时间是否足够 */
    public boolean isRecordEnough() {
         // recordTime is set only by stopRecord (and reset to 0 on start), so this is meaningful
         // after a stop; 999 ms fails and 1000 ms passes.
         return recordTime >= 1000;
    }

    public boolean isRecording() {
        return isMakeing.get();
    }

    /** 录制音频结束之后，开始处理音频，之后就可以播放 */
    public void makeVideo() {
        IRecordView recordView = mRecordView == null ? null : mRecordView.get();
        // Without template info or a local image path no processing happens, but the flag is still
        // released so recording can restart.
        if (recordView != null && recordView.getPicInfo() != null
                && !TextUtils.isEmpty(recordView.getPicLocalPath())) {
            recordView.startMakeVideo();
            final IRecordView view = recordView;
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    // 调整音量 (-vol 1000, about 3.9 times)
                    String[] params = FfmpegCommands.adjustVolume(mAudioName, mAudioDoubleName, 1000f / 256);
                    DebugLog.debug(TAG, DebugLog.isEnabled() ? "commands=" + params : "");
                    long start = SystemClock.uptimeMillis();
                    FFmpegUtils.run(params);
                    // The amplified output is copied back over the original recording, so anything
                    // that reads mAudioName afterwards gets the louder audio.
                    AppFileDirs.copyFile(mAudioDoubleName, mAudioName);
                    long end = SystemClock.uptimeMillis();
                    DebugLog.debug("sound_exp", DebugLog.isEnabled() ? "makeMovie time=" + (end - start) : "");
                    // If the view has no handler, makeSuccess is never delivered, but the flag
                    // below is still released.
                    if (view.getHandler() != null) {
                        view.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.hideLoadingDialog();
                                // recordTime is read when this posted task runs, which carries the
                                // clamped duration computed in stopRecord.
                                view.makeSuccess(recordTime);
                            }
                        });
                    }
                    releaseMakingTag();
                }
            });
        } else {
            releaseMakingTag();
        }

    }

    
    /**
     *  统计访问录音页面
     */
    public void pingVisitVoiceRecordPage(SoundsExpTemplates pic) {
        // getPingbackParams returns either null or four elements, so this check passes for any
        // non-null template, even when the subject and pic ids are null.
        String[] params = getPingbackParams(pic);         
        if(params != null && params.length >= 4){
            EditorPingback.reportModelTheme(params[0], params[1], params[2], params[3]);
        }
    }
    
    /** 录制结束之后，释放标志位，这样才可以开始录制 */
    private void releaseMakingTag() {
        // Clearing both flags on a background thread after the 500 ms pause keeps a new
        // startRecording from being accepted right after a session ends; isStoping is reset too so
        // the next stopRecord can pass its compareAndSet.
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // 0.5秒之后再释放
                AppUtils.sleep(500);
                isMakeing.set(false);
                isStoping.set(false);
            }
        });

    }

    public void setLoadCallback(GifImageView gifImageView) {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "setLoadCallback:gifImageView=" + gifImageView : "");
        if (gifImageView != null) {
            // onStart is handled as a failed load (the dialog is hidden and loadImageFail is
            // reported), while onStop is handled as a successful one.
            gifImageView.setLoadCallback(new GifImageView.LoadCallback() {

                @Override
                public void onStart() {
                    DebugLog.debug(TAG, DebugLog.isEnabled() ? "setLoadCallback:loadFail" : "");
                    if (mRecordView == null || mRecordView.get() == null) {
                        return;
                    }
                    mRecordView.get().hideLoadingDialog();
                    mRecordView.get().loadImageFail();

                }

                @Override
                public void onStop() {
                    DebugLog.debug(TAG, DebugLog.isEnabled() ? "setLoadCallback:loadSuccess" : "");
                    if (mRecordView == null || mRecordView.get() == null
                            || mRecordView.get().getHandler() == null) {
                        return;
                    }
                    int delayMillis = 0;
                    // Templates flagged for decoding get their frames extracted from the local
                    // copy, and the dialog is hidden 500 ms later instead of at once.
                    if (needDecodeGif(mRecordView.get().getPicInfo())) {
                        decodeGif(mRecordView.get().getPicLocalPath());
                        delayMillis = 500;
                    }
                    // 需要解码时延迟隐藏加载框
                    mRecordView.get().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecordView != null && mRecordView.get() != null) {
                                mRecordView.get().hideLoadingDialog();
                            }
                        }
                    }, delayMillis);

                }
            });
        }
    }

    /** 判断是否需要进行gif的解码 */
    public static boolean needDecodeGif(SoundsExpTemplates pic) {
        return pic != null && pic.isNeedDecodeGif();
    }

    /**
     * Affects where TimeRunnable stops recording, the clamp in stopRecord and the remaining time
     * shown in updateProgress; the default is 15000 ms.
     */
    public void setMaxRecordTime(int t) {
        maxRecordTime = t;
    }

    public void startLoadImage(ImageService imageService, PicInfo pic, GifImageView gifImageView) {
        if (mRecordView == null || mRecordView.get() == null) {
            return;
        }
        // The dialog shown here is hidden by the callbacks installed through setLoadCallback.
        mRecordView.get().showLoadingDialog();
        loadImage(imageService, pic, gifImageView);
    }


    /** 开始录制，更新进度条 */
    public void startRecording() {
        if (mRecordView == null || mRecordView.get() == null) {
            return;
        }
        DebugLog.verbose(TAG,
            DebugLog.isEnabled() ? "startRecording isMakeing.get()" + isMakeing.get() : "");
        // Only one session can run at a time: while a recording or its processing holds the flag,
        // further calls are ignored.
        if (isMakeing.compareAndSet(false, true)) {
            mRecordView.get().hideTitleView();
            mRecordView.get().setIsUpdateRandomly(true);
            // The duration is reset so that isRecordEnough cannot pass on a previous session's
            // length.
            recordTime = 0;
            File file = new File(mAudioName);
            // Any earlier recording is cleared before a new one starts, and a previous recorder is
            // released before it is replaced.
            AppFileDirs.clearDirectory(file);
            AppFileDirs.getTempDir();
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = ExtAudioRecorder.getInstance(false);
            mRecorder.setOutputFile(mAudioName);
            mRecorder.start();
            // The start time is taken after the recorder starts, and both the tick loop and
            // stopRecord measure from it.
            startTime = SystemClock.uptimeMillis();
            if (mRecordView.get().getHandler() != null) {
                // The first tick runs right away; later ones are rescheduled by TimeRunnable
                // itself every 100 ms.
                mRecordView.get().getHandler().post(mTimeRunnable);
            }
        }

    }

    /** 停止录制 */
    public void stopRecord(boolean recordFinish) {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "stopRecording:isMakeing=" + isMakeing.get() : "");
        // Acts only during an active session, and the compareAndSet on isStoping lets just one
        // stop through when the timer and the user stop at the same moment.
        if (isMakeing.get() && isStoping.compareAndSet(false, true)) {
            recordTime = (int) (SystemClock.uptimeMillis() - startTime);
            // Clamped to the maximum because the timer tick can fire a little late; for example,
            // 15320 ms elapsed with a 15000 ms limit is stored as 15000.
            if (recordTime > maxRecordTime) {
                recordTime = maxRecordTime;
            }
            try {
                // A failing stop is printed and ignored, so the UI reset and flag handling below
                // still run.
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            IRecordView recordView = mRecordView == null ? null : mRecordView.get();
            if (recordView != null) {
                if (recordView.getHandler() != null) {
                    // Removing pending ticks ends the progress loop so it cannot call stopRecord
                    // again or update the progress bar after the stop.
                    recordView.getHandler().removeCallbacks(mTimeRunnable);
                }
                recordView.showTitleView();
                recordView.setIsUpdateRandomly(false);
                recordView.hideAllTime();
            }

            // recordFinish checks the result and may go on to processing; passing false discards
            // the session and only releases the flags.
            if (recordFinish) {
                recordFinish();
            } else {
                releaseMakingTag();
            }

        }
    }

    private void recordFinish() {
        IRecordView recordViews = mRecordView == null ? null : mRecordView.get();
        // With the view gone there is nothing to show, so the session is simply ended.
        if (recordViews == null) {
            releaseMakingTag();
            return;
        }
        if (!isRecordEnough()) {
            recordViews.recordNotEnough();
            releaseMakingTag();
        } else {
            File file = new File(mAudioName);
            DebugLog.debug(TAG, DebugLog.isEnabled() ? "file.length()=" + file.length() : "");
            // A WAV file under 1024 bytes is treated as an empty recording, so an error dialog is
            // shown instead of processing it.
            if (file == null || file.length() < 1024) {
                recordViews.showDialog();
                releaseMakingTag();
            } else {
                makeVideo();
            }
        }

    }


    /** 更新进度条 */
    private void updateProgress(int recordTime) {
        IRecordView recordView = mRecordView == null ? null : mRecordView.get();
        if (recordView != null) {
            recordView.updateProgress(recordTime);
            // The visualized mode counts down, so with a 15000 ms maximum and 4200 ms recorded it
            // shows 10800; otherwise elapsed time is shown.
            if (recordView.isExpVisualized()) {
                recordView.showExtraTime();
                recordView.updateTimeText(maxRecordTime - recordTime);
            } else {
                recordView.showStartEndTime();
                recordView.updateRecordTime(recordTime);
            }
        }
    }

    /**
     * Posted on the view's handler, so each tick runs on that handler's thread and reposts itself;
     * if the view has gone or has no handler, the loop ends without stopping the recorder.
     */
    private class TimeRunnable implements Runnable {
        @Override
        public void run() {
            IRecordView iRecordView = mRecordView == null ? null : mRecordView.get();
            if (iRecordView != null) {
                long recordTime = SystemClock.uptimeMillis() - startTime;
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "TimeRunnable:recordTime=" + recordTime : "");
                // At or past the maximum the session finishes as complete, and this tick does not
                // reschedule itself.
                if (recordTime >= maxRecordTime) {
                    stopRecord(true);
                } else {
                    updateProgress((int) recordTime);
                    if (iRecordView.getHandler() != null) {
                        iRecordView.getHandler().postDelayed(this, 100);
                    }
                }
            }
        }
    }

    /** 格式化毫秒 */
    public static String stringForTime(long timeMs, boolean hasShare) {
        // Whole seconds are truncated, and when hasShare is set any leftover milliseconds round
        // the count up: 1500 ms gives "00:02" with hasShare and "00:01" without.
        int totalSeconds = (int) (timeMs / 1000);
        if (hasShare && timeMs - totalSeconds * 1000 > 0) {
            totalSeconds += 1;
        }
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        // The hours field appears only when it is non-zero; 3723000 ms becomes 3723 s and formats
        // as "1:02:03", while 83000 ms formats as "01:23".
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
