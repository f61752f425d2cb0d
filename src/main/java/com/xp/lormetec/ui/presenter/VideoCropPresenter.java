/*
 * Drives a video-to-GIF crop screen through a weakly held IVideoCropView. Construction starts one
 * ExecuteFactory job that reads duration and size from a VideoMetadataRetriever, swaps rotated
 * dimensions and sizes the thumbnail strip. That job then saves thumbnails one by one, posting
 * each to the view's handler, and starts a second job that extracts the whole video as PNG frames.
 * The scroll and seek-bar listeners keep leftProgress and rightProgress as absolute milliseconds,
 * offset by scrollPos, and drive playback. makeGif waits on the convertable flag and assembles the
 * selected frame range into a GIF, while release stops thumbnail decoding under the shared lock.
 */
package com.xp.lormetec.ui.presenter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.IVideoCropView;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.utils.ffmpeg.VideoMetadataRetriever;
import com.xp.tugele.utils.stat.MakeVideoPingback;
import com.xp.lormetec.widget.view.widget.RangeSeekBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class VideoCropPresenter {
    private static final String TAG = "VideoCropPresenter";
    /**
     * A weak reference, so this field does not keep the view alive; view calls go through getView
     * and are skipped once it is cleared.
     */
    protected WeakReference<IVideoCropView> mVideoCropView;

    /**
     * Upper bound in pixels for the output's sides; convertMp4ToPng and makeGif scale frames down
     * to it.
     */
    private final int MAX_SIZE = 240;
    public final static int MIN_CUT_DURATION = 500;
    /**
     * Longest selectable range in milliseconds; longer videos get a scrollable thumbnail strip
     * whose visible width covers this span.
     */
    private static final int MAX_CUT_DURATION = 10 * 1000;
    /**
     * Thumbnail PNGs from decodeVideo go here; the directory lies under the temp dir that release
     * clears.
     */
    public static final String mDecodeVideoDir =
            AppFileDirs.getTempDir() + File.separator + "decode_video_dir";
    /**
     * Destination of the full-video PNG frames, and also the lock that serializes extraction
     * across instances, because this static field holds one String object.
     */
    private static final String outTmpPngPath = AppFileDirs.getTempPngDir();
    /**
     * Video length in milliseconds, set by the init job before any sizing math.
     */
    private long duration = 0;

    /**
     * Written by the extraction job once all frames exist and polled by convertPngToGif on another
     * thread, hence volatile; nothing resets it to false.
     */
    private volatile boolean convertable = false;

    private VideoMetadataRetriever mMetadataRetriever;
    private int mMaxWidth;
    /**
     * Frames per second for both frame extraction and GIF assembly; makeGif's frame-index math
     * uses the literal 7 and has to match it.
     */
    public final int frameRate = 7;

    private String videoPath;

    private int thumbWidth;
    private int thumbHeight;
    private int thumbCount;
    /**
     * Milliseconds between consecutive thumbnails.
     */
    private int interval;
    /**
     * Selection bounds in absolute video milliseconds: the seek-bar values plus scrollPos.
     */
    private long leftProgress;
    private long rightProgress;
    /**
     * Millisecond offset of the thumbnail strip's scroll, added to the seek bar's window-relative
     * values.
     */
    private long scrollPos = 0;

    private int videoWidth;
    private int videoHeight;

    /**
     * msPerPx turns strip scroll pixels into time; pxPerMs turns selected time into pixels within
     * the visible width, for the playhead animation.
     */
    private float msPerPx;
    private float pxPerMs;

    private ValueAnimator animator;

    public VideoCropPresenter(IVideoCropView iVideoCropView, String videoPath, boolean centerCrop) {
        mVideoCropView = new WeakReference<>(iVideoCropView);
        this.videoPath = videoPath;
        init(centerCrop);
    }

    /**
     * The bar spans the whole duration for short videos and MAX_CUT_DURATION otherwise, since it
     * only covers the visible window.
     */
    private void addSeekbar() {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                IVideoCropView iVideoCropView = getView();
                if (iVideoCropView != null) {
                    iVideoCropView
                            .addSeekBar((!isMoreMaxCutDur() ? duration : MAX_CUT_DURATION));
                }
            }
        });
    }

    /**
     * Sizes thumbnails so that a whole number of them exactly fill the visible width at the
     * video's aspect ratio, then spreads them over time. Example: width 1000, thumb height 100 and
     * a 1920x1080 video give width 177 and count ceil(5.65)=6; the width is then recomputed to
     * ceil(1000/6)=167 and the height to 93.
     */
    private void calcuteInterval() {
        final IVideoCropView iVideoCropView = getView();
        if(iVideoCropView != null){
            // 计算当前的缩略图的宽度和高度
            mMaxWidth = iVideoCropView.getAllThumbImageWith();
            thumbHeight = iVideoCropView.getSingleThumbHeight();
            thumbWidth = thumbHeight * videoWidth / videoHeight;
            // This local count fits the visible width; the field thumbCount set below can be
            // larger for long videos.
            int thumbCount = (int) Math.ceil(mMaxWidth * 1.0d / thumbWidth);
            DebugLog.info(TAG , DebugLog.isDebug() ? "calcuteInterval:minThumbCount=" + thumbCount + ",thumbWidth1=" + thumbWidth : "");
            thumbWidth = (int) Math.ceil(mMaxWidth * 1.0d / thumbCount);
            thumbHeight = thumbWidth * videoHeight / videoWidth;

            int allWidth = mMaxWidth;
            // Long video: the 6 visible thumbs cover 10000 ms, so interval is 1666 ms, and a 30000
            // ms video gets 18 thumbs over a 3006 px scrollable strip.
            if (isMoreMaxCutDur()) {
                interval = MAX_CUT_DURATION / thumbCount;
                this.thumbCount = (int) (duration / interval);
                allWidth = thumbWidth * this.thumbCount;
                rightProgress = MAX_CUT_DURATION;
            } else {
                interval = (int) (duration / thumbCount); // 每隔interval毫秒读取一阵
                this.thumbCount = thumbCount;
                rightProgress = duration;
            }
            // In the example msPerPx is 30000/3006, about 9.98 ms per scrolled pixel, and pxPerMs
            // is 1000/10000 = 0.1, since leftProgress is still 0.
            msPerPx = duration * 1.0f / allWidth * 1.0f;
            pxPerMs = mMaxWidth * 1.0f / (rightProgress - leftProgress);
            // UI calls are posted because this runs on the init job's thread.
            runOnUI(new Runnable() {
                @Override
                public void run() {
                    iVideoCropView.resumeVideo();
                    updateCropDurText();
                }
            });
            DebugLog.info(TAG , DebugLog.isDebug() ? "calcuteInterval:interval=" + interval + ",duration=" + duration + ",allWidth=" + mMaxWidth + ",thubmWidth=" + thumbWidth +",minThumbCount="+thumbCount : "");
        }
    }

    /**
     * When the first frame's width and height equal the metadata's height and width, the two are
     * swapped, so later aspect math follows the decoded frames; an unusable frame leaves them as
     * reported.
     */
    private void checkVideoSize() {
        // 拿到第一帧来判断是否发生转向，缩略图也要根据视频选择
        Bitmap firstFrame = mMetadataRetriever.getFirstFrame();
        if (!BitmapUtils.isUnusable(firstFrame)) {
            DebugLog.info(TAG , DebugLog.isDebug() ? "checkVideoSize:bitmap.w=" + firstFrame.getWidth() + ",bitmap.h=" + firstFrame.getHeight() : "");
            DebugLog.info(TAG , DebugLog.isDebug() ? "checkVideoSize:videoWidth=" + videoWidth + ",videoHeight=" + videoHeight : "");
            // 发生转向
            if (firstFrame.getWidth() == videoHeight && firstFrame.getHeight() == videoWidth) {
                int width = videoWidth;
                videoWidth = videoHeight;
                videoHeight = width;
            }
            DebugLog.info(TAG , DebugLog.isDebug() ? "checkVideoSize:videoWidth=" + videoWidth + ",videoHeight=" + videoHeight : "");
        }
    }

    /**
     * Assumes every item has the first visible item's width. Example: width 167 at first visible
     * position 3 with left -40 gives 167*3+40 = 541 px scrolled.
     */
    private int getScrollXDistance(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 找到当前屏幕中第一个可见的item的位置
        int position = layoutManager.findFirstVisibleItemPosition();
        // 找到该item对应的view对象
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        // 找到该view的宽度
        int itemWidth = firstVisibleChildView.getWidth();
        DebugLog.info(TAG , DebugLog.isDebug() ? "getScrollXDistance:itemWidth=" + itemWidth + ",position=" + position + ",thumbWidth=" + thumbWidth + ",firstVisibleChildView.getLeft()=" + firstVisibleChildView.getLeft() : "");
        // 在find到的view当中，计算出该view左边的坐标到当前屏幕的距离
        int distance = itemWidth * position - firstVisibleChildView.getLeft();
        return distance;
    }

    /**
     * Both return 0 once the view is gone, so a late scroll event puts that bound at scrollPos.
     */
    private long getSelectedMaxValue() {
        IVideoCropView iVideoCropView = getView();
        return iVideoCropView != null ? iVideoCropView.getSelectedMaxValue() : 0;
    }

    private long getSelectedMinValue() {
        IVideoCropView iVideoCropView = getView();
        return iVideoCropView != null ? iVideoCropView.getSelectedMinValue() : 0;
    }

    private void init(final boolean centerCrop) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                mMetadataRetriever = new VideoMetadataRetriever(videoPath);
                duration = mMetadataRetriever.getDuration();
                addSeekbar();
                videoWidth = mMetadataRetriever.getVideoWidth();
                videoHeight = mMetadataRetriever.getVideoHeight();
                checkVideoSize();
                calcuteInterval();
                decodeVideo();
                convertMp4ToPng(videoPath, centerCrop);
            }
        });
    }

    /**
     * Strictly greater, so a video of exactly 10000 ms uses the non-scrolling layout.
     */
    private boolean isMoreMaxCutDur() {
        return duration > MAX_CUT_DURATION;
    }

    private void pauseVideo() {
        IVideoCropView iVideoCropView = getView();
        if(iVideoCropView != null){
            iVideoCropView.pauseVideo();
        }
    }

    /**
     * Restarts playback from the selection start; animPos calls it when the playhead reaches the
     * end.
     */
    private void replay() {
        pauseVideo();
        seekTo((int) leftProgress);
        startVideo();
    }

    /**
     * Scales uniformly so the width becomes thumbWidth, then recycles the input, so callers must
     * not use the source bitmap afterwards; null gives null.
     */
    private Bitmap scaleImage(Bitmap dstBitmap) {
        Bitmap scaledBitmap = null;
        if (dstBitmap == null) {
            return scaledBitmap;
        }
        int previewWidth = dstBitmap.getWidth();
        int previewHeight = dstBitmap.getHeight();
        // 按缩略图宽度等比缩放
        float sc = thumbWidth * 1.0f / previewWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(sc, sc);
        scaledBitmap = Bitmap.createBitmap(dstBitmap, 0, 0, previewWidth, previewHeight, matrix,
                true);
        // 回收原始的帧缓存Bitmap
        BitmapUtils.recycle(dstBitmap);
        return scaledBitmap;
    }

    private void seekTo(int position) {
        IVideoCropView iVideoCropView = getView();
        if(iVideoCropView != null){
            iVideoCropView.seekTo(position);
        }
    }

    /**
     * Message MSG_SAVE_SUCCESS carries a PicInfo with the thumbnail path and size.
     */
    private void sendSaveMessage(String path) {
        // Nothing is sent when the view or its handler is gone; the size reported is the computed
        // thumb size, not one read from the saved bitmap.
        Handler handler = getHandler();
        if(handler != null){
            PicInfo pic = new PicInfo();
            pic.setPath(path);
            pic.setRealWidth(thumbWidth);
            pic.setRealHeight(thumbHeight);
            Message msg = handler.obtainMessage(IVideoCropView.MSG_SAVE_SUCCESS);
            msg.obj = pic;
            handler.sendMessage(msg);
        }
    }

    private void startVideo() {
        IVideoCropView iVideoCropView = getView();
        if(iVideoCropView != null){
            iVideoCropView.startVideo();
        }
    }

    private void updateCropDurText(){
        IVideoCropView iVideoCropView = getView();
        if(iVideoCropView != null){
            DecimalFormat decimalFormat= new DecimalFormat("0.0");
            // Selection length in seconds with one decimal, so 4700 ms shows as 4.7s.
            String dur = decimalFormat.format(((rightProgress - leftProgress) * 1.0 / 1000.0)) + "s";
            iVideoCropView.updateCropDurText(dur);
        }
    }

    /**
     * Moves target's left margin linearly across the selection, one animation millisecond per
     * video millisecond, placing times in the visible window with scrollPos and pxPerMs. Example:
     * left 2000, right 6000, scrollPos 1000, pxPerMs 0.1 and margin 20 run from 120 to 520 over
     * 4000 ms.
     */
    public void animPos(final View target) {
        target.clearAnimation();
        // Stops the previous run first, so only one stored animator drives the margin.
        cancelanimPos();
        final IVideoCropView iVideoCropView = getView();
        if(iVideoCropView != null){
            int parentLeftMargin = iVideoCropView.getViewPosLeft();
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
            final int startValue = (int) ((leftProgress - scrollPos) * pxPerMs) + parentLeftMargin;
            final int endValue = (int) ((rightProgress - scrollPos) * pxPerMs) + parentLeftMargin;
            animator = ValueAnimator.ofInt(startValue, endValue)
                    .setDuration((rightProgress - scrollPos) - (leftProgress - scrollPos));
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator arg0) {
                    params.leftMargin = (Integer) arg0.getAnimatedValue();
                    target.setLayoutParams(params);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after a cancel; the margin check replays
                    // only when the animation actually reached its end value.
                    if (endValue <= params.leftMargin) {
                        replay();
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.start();
        }
    }

    public void cancelanimPos() {
        if ((animator != null) && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Extracts frames for the whole video, not just the selection, so makeGif can later pick any
     * range by frame index. Without centerCrop the shorter side is scaled to at most 240:
     * 1920x1080 gives scale 0.222, w 426 and h 240. With centerCrop the shorter side is passed as
     * both crop sizes and the output is a square of at most 240.
     */
    public void convertMp4ToPng(final String path, final boolean centerCrop) {
        if (path != null) {
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    int smallSafeSize = (videoWidth < videoHeight) ? videoWidth : videoHeight;
                    int w = 0;
                    int h = 0;
                    int cropSize = -1;
                    if (centerCrop) {
                        cropSize = smallSafeSize;
                        if (smallSafeSize > MAX_SIZE) {
                            w = h = MAX_SIZE;
                        } else {
                            w = h = smallSafeSize;
                        }
                    } else {
                        float scale = 1;
                        if (smallSafeSize > MAX_SIZE) {
                            scale = MAX_SIZE / (float) smallSafeSize;
                            DebugLog.info(TAG , DebugLog.isDebug() ? "scale: " + scale : "");
                        }
                        w = (int) (videoWidth * scale);
                        h = (int) (videoHeight * scale);
                    }

                    DebugLog.info(TAG , DebugLog.isDebug() ? "makeGif:videoWidth=" + videoWidth + ",videoHeight="
                            + videoHeight + ",w=" + w + ",h=" + h+"duration="+duration : "");
                    // The lock stops one instance's clearing from deleting frames that another is
                    // writing into the same directory.
                    synchronized (outTmpPngPath) {
                        AppFileDirs.clearDirectory(new File(outTmpPngPath));
                        File pngSaveDir = new File(AppFileDirs.getTempPngDir());
                        if (!pngSaveDir.exists()) {
                            pngSaveDir.mkdir();
                        }
                        FFmpegUtils.videoToPngs(path, outTmpPngPath, 0,(int)duration, w, h, frameRate, cropSize, cropSize);
                        // Set only after videoToPngs returns, which releases any convertPngToGif
                        // waiting on it.
                        convertable = true;
                    }
                }
            });
        }
    }

    /**
     * Blocks the calling thread, polling every 20 ms, until convertMp4ToPng has finished; an
     * interrupt is printed and the wait goes on.
     */
    public void convertPngToGif(String gifPath, int startSec, int endSec) {
        //应该首先判断是否ffmpeg抽帧已经完成了 完成了才能继续下面操作
        while (!convertable) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        FFmpegUtils.pngsToGif(AppFileDirs.getTempPngDir(), gifPath,frameRate,startSec, endSec);
    }

    /**
     * 抽取视频缩略帧
     */
    public void decodeVideo() {
        // Time of the next thumbnail in milliseconds, advanced by interval.
        long time = 0;
        int counts = 0;
        Bitmap bitmap = null;
        File file = new File(mDecodeVideoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Each thumbnail is saved and announced before the next is read, so the view can fill in
        // as they arrive.
        for (int i = 0; i < thumbCount; i++) {
            if(mMetadataRetriever != null){
                long t0 = SystemClock.uptimeMillis();
                // Shares the presenter lock with release, which nulls the retriever; the check
                // inside the lock ends the loop once release has run.
                synchronized (this){
                    // 为安全再次判断一遍
                    if(mMetadataRetriever != null){
                        bitmap = mMetadataRetriever.getFrameAtTime(time);
                    }else{
                        break;
                    }
                }
                DebugLog.info(TAG , DebugLog.isDebug() ? "extractFrame.time=" + (SystemClock.uptimeMillis() - t0) : "");
                // The index keeps file names distinct within one run.
                String path =
                        mDecodeVideoDir + File.separator + System.currentTimeMillis() + "_" + i
                                + ".png";
                Bitmap saveBp = scaleImage(bitmap);
                BitmapUtils.saveAsPng(saveBp, path, 80);
                DebugLog.info(TAG , DebugLog.isDebug() ? "saveBitmap.time=" + (SystemClock.uptimeMillis() - t0) : "");
                BitmapUtils.recycle(saveBp);
                sendSaveMessage(path);
                DebugLog.info(TAG , DebugLog.isDebug() ? "decodeVideo:bitmap=" + saveBp + ",time=" + (SystemClock.uptimeMillis() - t0) : "");
                counts++;
                time += interval;
                if (time > duration) {
                    time = duration;
                }
            }
        }
        DebugLog.info(TAG , DebugLog.isDebug() ? "decodeVideo:count=" + counts + ",thumbCount=" + thumbCount : "");
    }

    public Handler getHandler() {
        IVideoCropView iVideoCropView = getView();
        return iVideoCropView != null ? iVideoCropView.getHandler() : null;
    }

    /**
     * Loops playback inside the selection: every 500 ms it checks the position and jumps back to
     * leftProgress once rightProgress is reached. It reposts itself, so it keeps running until the
     * view or its handler is gone; the caller has to post it the first time.
     */
    public Runnable getPlayCheckRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                IVideoCropView iVideoCropView = getView();
                if(iVideoCropView != null){
                    long currention = iVideoCropView.getCurrention();
                    if (currention >= rightProgress) {
                        // 暂停播放视频
                        pauseVideo();
                        // 选择区域的左边游标开始的位置开始重新播放；
                        seekTo((int) leftProgress);
                        // 重新开始视频
                        startVideo();
                    }
                    Handler handler = getHandler();
                    if(handler != null){
                        handler.postDelayed(this, 500);
                    }
                }
            }
        };
    }

    /**
     * 列表过程中监听
     */
    public RecyclerView.OnScrollListener getRecycleScrollListener() {
        // Any scroll state other than idle pauses playback; idle turns the scroll into scrollPos
        // and replays the shifted selection. Example: 541 px at 9.98 ms/px gives scrollPos 5399,
        // so a bar of 0 to 10000 selects 5399 to 15399 ms.
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                DebugLog.info(TAG , DebugLog.isDebug() ? "-------newState:>>>>>" + newState : "");
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止后，根据列表的滚动距离换算出时间偏移
                    int scorllX = getScrollXDistance(recyclerView);
                    scrollPos = (long) (msPerPx * scorllX);
                    DebugLog.info(TAG , DebugLog.isDebug() ? "-------scrollPos:>>>>>" + scrollPos : "");
                    leftProgress = getSelectedMinValue() + scrollPos;
                    rightProgress = getSelectedMaxValue() + scrollPos;
                    DebugLog.info(TAG , DebugLog.isDebug() ? "-------leftProgress:>>>>>" + leftProgress : "");
                    seekTo((int) leftProgress);
                    startVideo();
                } else {
                    pauseVideo();
                }
            }
        };
    }

    /**
     * Bar values are relative to the visible window, so scrollPos is added to get video time. A
     * press pauses, a drag only updates the bounds, and a release seeks to the new start, resumes
     * and refreshes the duration text.
     */
    public RangeSeekBar.OnRangeSeekBarChangeListener getSeekBarChangeListener() {
        return new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue,
                    int action, boolean isMin, RangeSeekBar.Thumb pressedThumb) {
                DebugLog.info(TAG , DebugLog.isDebug() ? "-----minValue----->>>>>>" + minValue : "");
                DebugLog.info(TAG , DebugLog.isDebug() ? "-----maxValue----->>>>>>" + maxValue : "");
                leftProgress = scrollPos + minValue;
                rightProgress = scrollPos + maxValue;
                DebugLog.info(TAG , "-----leftProgress----->>>>>>" + leftProgress);
                DebugLog.info(TAG , "-----rightProgress----->>>>>>" + rightProgress);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        DebugLog.info(TAG , "-----ACTION_DOWN---->>>>>>");
                        pauseVideo();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        DebugLog.info(TAG , "-----ACTION_MOVE---->>>>>>");
                        break;
                    case MotionEvent.ACTION_UP:
                        DebugLog.info(TAG , "-----ACTION_UP--leftProgress--->>>>>>" + leftProgress);
                        seekTo((int) leftProgress);
                        startVideo();
                        updateCropDurText();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Null when no view was given or it has been collected.
     */
    public IVideoCropView getView(){
        return mVideoCropView != null ? mVideoCropView.get() : null;
    }

    /**
     * In an ExecuteFactory job, computes the output size, waits for frame extraction, builds the
     * GIF from the selected frames, then posts hideLoadingDialog and goEditGif with the GIF's path
     * and size. Without centerCrop the longer side is fit to 240, so 1920x1080 gives 240x135.
     */
    public void makeGif(final String path, final boolean centerCrop) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                String gifPath = AppFileDirs.getTempDir() + File.separator + System.currentTimeMillis() + ".gif";
                int w = 0;
                int h = 0;
                int smallSafeSize = (videoWidth < videoHeight) ? videoWidth : videoHeight;
                if (centerCrop) {
                    if (smallSafeSize > MAX_SIZE) {
                        w = h = MAX_SIZE;
                    } else {
                        w = h = smallSafeSize;
                    }
                } else {
                    if (videoWidth <= MAX_SIZE && videoHeight <= MAX_SIZE) {
                        w = videoWidth;
                        h = videoHeight;
                    } else if (videoWidth > videoHeight) {
                        h = videoHeight * MAX_SIZE / videoWidth;
                        w = MAX_SIZE;
                    } else {
                        w = videoWidth * MAX_SIZE / videoHeight;
                        h = MAX_SIZE;
                    }
                }

                DebugLog.info(TAG , DebugLog.isDebug() ? "makeGif:videoWidth=" + videoWidth + ",videoHeight="
                        + videoHeight + ",w=" + w + ",h=" + h : "");

                if (centerCrop) {
                    /**
                     * 调用分割的方法
                     */
                    long t0 = System.currentTimeMillis();
                    DebugLog.info(TAG , DebugLog.isDebug() ? "t0:" + t0 + "l:" + leftProgress + "  r:"
                            + rightProgress + "startP:" + Math.round(leftProgress * 7 / 1000)
                            + "endP:" + Math.round(rightProgress * 7 / 1000) : "");
                    // Times map to frame indices at 7 frames per second, shifted by one: left 2500
                    // ms and right 6000 ms give 17500/1000 = 17 and 42, passed as 18 and 43.
                    convertPngToGif(gifPath, Math.round(leftProgress * 7 / 1000) + 1,
                            Math.round(rightProgress * 7 / 1000) + 1);
                    DebugLog.info(TAG , DebugLog.isDebug() ? "t1:" + (System.currentTimeMillis() - t0) : "");
                } else {
                    DebugLog.info(TAG , DebugLog.isDebug() ? "not centerCrop" : "");
                    convertPngToGif(gifPath, Math.round(leftProgress * 7 / 1000) + 1,
                            Math.round(rightProgress * 7 / 1000) + 1);
                }

                final PicInfo picInfo = new PicInfo();
                picInfo.setPath(gifPath);
                picInfo.setRealWidth(w);
                picInfo.setRealHeight(h);
                final IVideoCropView iVideoCropView = getView();
                if (iVideoCropView != null) {
                    runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            iVideoCropView.hideLoadingDialog();
                            iVideoCropView.goEditGif(picInfo);
                        }
                    });
                }
            }
        });
        // The report runs on the calling thread right away, with the bounds current at call time;
        // 1 marks centerCrop and 2 the other mode.
        MakeVideoPingback.reportVideoCrop((duration*1.0f)/1000.0f,
                ((rightProgress-leftProgress)*1.0f)/1000.0f,
                centerCrop ? 1 : 2);
    }

    /**
     * The retriever is released under the same lock that decodeVideo reads frames under, so a
     * frame read in progress finishes first and the loop then stops. Clearing the temp dir also
     * deletes the thumbnails in mDecodeVideoDir.
     */
    public void release(){
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VideoCropPresenter.this) {
                    if(mMetadataRetriever != null){
                        mMetadataRetriever.release();
                        mMetadataRetriever = null;
                    }
                }
                AppFileDirs.clearDirectory(AppFileDirs.getTempDir());
            }
        });
        // The animation is cancelled on the caller's thread, not in the job.
        cancelanimPos();
    }

    /**
     * The runnable is dropped without notice when the view or its handler is gone.
     */
    public void runOnUI(Runnable run){
        IVideoCropView iVideoCropView = getView();
        if(iVideoCropView != null){
            Handler handler = iVideoCropView.getHandler();
            if(handler != null){
                handler.post(run);
            }
        }
    }
}
