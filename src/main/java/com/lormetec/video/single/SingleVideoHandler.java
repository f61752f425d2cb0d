/*
 * Keeps one shared video player, built once and reused, that can be moved between container views.
 * Along with it goes an overlay layer holding a loading spinner, a replay or error icon with text,
 * a back button, a cover image and, optionally, rounded-corner masks. Callers get the instance,
 * attach it with addVideo, give it a URL with setVideoUrl, and detach it with removeVideo or the
 * static helpers, which act only on the container currently held. Player events drive the overlay
 * and are forwarded to the PlaybackCallback: preparing hides the overlay and starts playback,
 * buffering toggles the spinner, and completion or errors show the replay or error state. Static
 * methods handle activity-level work such as orientation, the full-screen window flags, back
 * presses and the mobile-data pause.
 */
package com.lormetec.video.single;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.video.MyMediaController;
import com.xp.lormetec.R;
import com.lormetec.video.TextureVideoView;
import com.lormetec.video.ViewVisibilityUtils;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a TextureVideoView and forwards the VideoApi queries and commands to it. Whenever the
 * video view is null, it answers with false or 0, or with true for isBufferComplete.
 */
public class SingleVideoHandler implements VideoApi {
    /**
     * Created once in initVideoView and shared by every attachment; each player call goes through
     * it after a null check.
     */
    private TextureVideoView videoView;
    /**
     * The container the video is attached to now. It is held weakly and set to null on removal, so
     * removeVideo and removeVideoIfCurrent ignore containers that no longer hold the video.
     */
    private WeakReference<ViewGroup> containerRef;

    /**
     * Black frame that hosts videoView and toggles the controller on click; this is the layer
     * moved between containers.
     */
    private FrameLayout videoLayout;
    /**
     * Overlay layer above the video, holding the spinner, replay icon, back button, cover image
     * and message text. Its background is replayBgColor in the replay and error states and
     * transparent after hideOverlays.
     */
    private FrameLayout contentLayout;
    private ImageView replayIcon;
    private ProgressBar loadingBar;
    private TextView messageText;
    private String replayText;
    private String errorMessage;
    private int replayBgColor;
    private ImageView backButton;
    /**
     * Set only by enterFullScreen. The landscape checks in completion, back handling,
     * exitFullScreen and showWaterMark read it, so before that call they all see no activity.
     */
    private WeakReference<Activity> activityRef;
    private boolean fullScreen;
    /**
     * Raised in onPrepared and cleared by the next surface update, so only the first frame update
     * after each prepare brings the layers forward and reports onReplay.
     */
    private boolean prepared;
    private PlaybackCallback playbackCallback;
    private ReplayClickListener replayClickListener;
    private ImageView waterMarkImage;
    private boolean cornerEnabled = false;
    private CornerMaskView cornerView;
    /**
     * Passed as hideVideoMask when exitFullScreen detaches, so the overlay stays behind in the old
     * container showing the replay state.
     */
    private boolean remainReplay = false;

    /**
     * Gates the mobile-data pause in pauseOnMobileData; destroy and releaseInstance set it back to
     * true.
     */
    public static boolean mobileNetTipEnabled = true;

    /** Set when the user refuses playing over mobile data (the tip's cancel button). */
    public static boolean mobileNetRefused = false;

    public static void setMobileNetRefused(boolean refused) {
        mobileNetRefused = refused;
    }

    /**
     * The shared handler. getInstance creates it lazily, and destroy or releaseInstance drop it so
     * the next getInstance builds fresh views.
     */
    private static SingleVideoHandler sInstance = null;

    private SingleVideoHandler() {
    }

    /**
     * Builds the instance on the first call only and uses that call's context for every view.
     * Later calls ignore their context and return the existing instance.
     */
    public static SingleVideoHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SingleVideoHandler();
            sInstance.initVideoView(context);
            sInstance.initOverlayViews(context);
        }
        return sInstance;
    }

    /**
     * Same as getInstance, but sets the corner flag before initOverlayViews, the only place the
     * corner mask view is created. On an existing instance the flag argument has no effect.
     */
    public static SingleVideoHandler getInstanceWithCorner(Context context, boolean enableCorner) {
        if (sInstance == null) {
            sInstance = new SingleVideoHandler();
            sInstance.setCornerEnabled(enableCorner);
            sInstance.initVideoView(context);
            sInstance.initOverlayViews(context);
        }
        return sInstance;
    }

    /**
     * Entering sets FLAG_FULLSCREEN through the window attributes and adds FLAG_LAYOUT_NO_LIMITS;
     * leaving clears both. A null activity does nothing.
     */
    public static void setFullScreenFlag(boolean fullScreen, Activity callbackOrNull) {
        if (callbackOrNull != null) {
            if (fullScreen) {
                final WindowManager.LayoutParams attrs = callbackOrNull.getWindow()
                        .getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                callbackOrNull.getWindow().setAttributes(attrs);
                callbackOrNull.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                final WindowManager.LayoutParams attrs = callbackOrNull.getWindow()
                        .getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                callbackOrNull.getWindow().setAttributes(attrs);
                callbackOrNull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Detaches from whatever container is held, passing that same container to removeVideo so its
     * identity check matches. With no container held it does nothing.
     */
    private void detachCurrentVideo(boolean releaseVideo, boolean hideVideoMask) {
        if (containerRef != null) {
            removeVideo(containerRef.get(), releaseVideo, hideVideoMask);
        }
    }

    // Covers the four corners with background-colored masks and draws a rounded border
    private class CornerMaskView extends View {
        // 左上，左下，右上，右下角
        private Bitmap CornerTopLeft;
        /**
         * Each corner bitmap is a square cornerValue pixels wide and is built once in the
         * constructor.
         */
        private Bitmap CornerBottomLeft;
        private Bitmap CornerTopRight;
        private Bitmap CornerBottomRight;

        /**
         * Overlay that masks the four corners with quarter-circle bitmaps in a fixed background
         * color and strokes a rounded gray border over them. It exists only when the corner flag
         * is on, and attachViews stacks it over the content layer for FrameLayout parents. The
         * masks are built at 8 dp.
         */
        public CornerMaskView(Context context) {
            super(context);
            createCornerBitmaps(8);
        }

        /**
         * Each bitmap is first filled with the background color. A quarter-pie is then drawn with
         * SRC_OUT, which leaves pixels transparent wherever the destination was opaque, so the arc
         * area is cut out and the red paint never shows. Each arc's circle is centred on the
         * bitmap corner facing the video's inside. Example: if dip2px returns 16, the top-left
         * oval spans 0.5 to 31.5 centred at (16,16), and its 180 to 270 degree sweep is exactly
         * the quarter inside the 16 by 16 bitmap.
         */
        private void createCornerBitmaps(int dp) {
            int cornerValue = DensityUtils.dip2px(getContext(), dp);
            int bgColor = Color.parseColor("#f2f5f8");
            Paint paint = new Paint();
            paint.setAntiAlias(true);//抗锯齿
            paint.setStyle(Paint.Style.FILL_AND_STROKE);//充满
            paint.setColor(bgColor);

            // SRC_OUT keeps the source only where the destination is transparent; over the opaque
            // fill this gives alpha zero, which is what punches the corner hole.
            final PorterDuffXfermode mXferMode = new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_OUT);

            // 左上
            CornerTopLeft = Bitmap.createBitmap(cornerValue, cornerValue, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(CornerTopLeft);
            final RectF rectF_bg = new RectF(0f, 0f, cornerValue, cornerValue);

            // The oval is twice the bitmap size and inset half a pixel on every side, so the curve
            // stops just inside the bitmap edges.
            final RectF rectF_corner = new RectF(0f + 0.5f, 0f + 0.5f, cornerValue * 2 - 0.5f, cornerValue * 2 - 0.5f);
            canvas.drawRect(rectF_bg, paint);
            paint.setColor(Color.RED);
            paint.setXfermode(mXferMode);
            canvas.drawArc(rectF_corner, 180, 90, true, paint);

            // 左下
            CornerBottomLeft = Bitmap.createBitmap(cornerValue, cornerValue, Bitmap.Config.ARGB_8888);
            // Bottom-left: the paint goes back to the fill color with no transfer mode, because
            // the same Paint still carries red and SRC_OUT from the previous corner. The oval is
            // shifted up by cornerValue so its centre sits on the bitmap's top-right point, and
            // the 90 to 180 degree sweep covers the lower-left quarter.
            canvas = new Canvas(CornerBottomLeft);
            paint.setColor(bgColor);
            paint.setXfermode(null);
            canvas.drawRect(rectF_bg, paint);

            paint.setColor(Color.RED);
            paint.setXfermode(mXferMode);
            final RectF rectF_corner_bottom_left = new RectF(0f + 0.5f, -cornerValue + 0.5f, cornerValue * 2 - 0.5f, cornerValue - 0.5f);
            canvas.drawArc(rectF_corner_bottom_left, 90, 90, true, paint);

            // 右上
            CornerTopRight = Bitmap.createBitmap(cornerValue, cornerValue, Bitmap.Config.ARGB_8888);
            // Top-right: the oval is shifted left so its centre is at the bitmap's bottom-left
            // point; the 270 to 360 degree sweep is the upper-right quarter.
            canvas = new Canvas(CornerTopRight);
            paint.setColor(bgColor);
            paint.setXfermode(null);
            canvas.drawRect(rectF_bg, paint);

            paint.setColor(Color.RED);
            paint.setXfermode(mXferMode);
            final RectF rectF_corner_top_right = new RectF(-cornerValue + 0.5f, 0f + 0.5f, cornerValue - 0.5f, cornerValue * 2 - 0.5f);
            canvas.drawArc(rectF_corner_top_right, 270, 90, true, paint);

            // 右下
            CornerBottomRight = Bitmap.createBitmap(cornerValue, cornerValue, Bitmap.Config.ARGB_8888);
            // Bottom-right: the oval is centred on the bitmap origin, and the 0 to 90 degree sweep
            // is the lower-right quarter.
            canvas = new Canvas(CornerBottomRight);
            paint.setColor(bgColor);
            paint.setXfermode(null);
            canvas.drawRect(rectF_bg, paint);

            paint.setColor(Color.RED);
            paint.setXfermode(mXferMode);
            final RectF rectF_corner_bottom_right = new RectF(-cornerValue + 0.5f, -cornerValue + 0.5f, cornerValue - 0.5f, cornerValue - 0.5f);
            canvas.drawArc(rectF_corner_bottom_right, 0, 90, true, paint);
        }

        /**
         * Pins each bitmap flush to its corner using the view's current width and height. Example:
         * a 300 by 200 view with 16 pixel bitmaps puts the bottom-right one at (284,184).
         */
        private void drawCornerBitmaps(Canvas canvas) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            float left = 0f;
            float top = 0f;
            canvas.drawBitmap(CornerTopLeft, left, top, paint);
            left = 0f;
            top = getHeight() - CornerBottomLeft.getHeight();
            canvas.drawBitmap(CornerBottomLeft, left, top, paint);
            left = getWidth() - CornerTopRight.getWidth();
            top = 0f;
            canvas.drawBitmap(CornerTopRight, left, top, paint);
            left = getWidth() - CornerBottomRight.getWidth();
            top = getHeight() - CornerBottomRight.getHeight();
            canvas.drawBitmap(CornerBottomRight, left, top, paint);
        }

        /**
         * A stroke straddles its path, so the rectangle is inset by half the stroke width to keep
         * the whole line inside the view; a 2 pixel border gives an inset of 1. The corner radius
         * is the same 8 dp as the masks.
         */
        private void drawBorder(Canvas canvas) {
            int cornerValue = DensityUtils.dip2px(getContext(), 8.0f);
            float borderWidth = DensityUtils.dip2px(getContext(), 1.0f);
            float offset = borderWidth / 2.0f;
            Paint paint = new Paint();
            paint.setColor(getContext().getResources().getColor(R.color.normal_gray_border_color_lite));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);

            final RectF rectF_bg = new RectF(0 + offset,
                    0 + offset,
                    getWidth() - offset,
                    getHeight() - offset);
            canvas.drawRoundRect(rectF_bg, cornerValue, cornerValue, paint);
        }

        /**
         * Masks are painted first and the border after, so the border lies over the masked
         * corners.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawCornerBitmaps(canvas);
            drawBorder(canvas);
        }
    }

    /**
     * Drops the video only when the live instance holds this exact container. A null container,
     * any other container, or no instance is ignored.
     */
    public static void removeVideoIfCurrent(View container, boolean release) {
        if (container != null) {
            if (sInstance != null && sInstance.containerRef != null && sInstance.containerRef.get() == container) {
                sInstance.removeVideo(container, release);
            }
        }
    }

    /**
     * Moves the video layer, the overlay layer and the corner mask into parentLayout at full size.
     * Each is first removed from its old parent, because a view can have only one parent. With
     * videoOnTop the overlay is appended and the video inserted at index 0, beneath the
     * container's existing children; otherwise the video is appended above them. Either way the
     * overlay ends above the video. Layout params match the parent's type, and the corner mask is
     * added only for a FrameLayout parent.
     */
    private void attachViews(ViewGroup parentLayout, boolean videoOnTop) {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "add parent=" + parentLayout : "");
        final ViewParent contentParent = contentLayout != null ? contentLayout.getParent() : null;
        if (contentParent instanceof ViewGroup) {
            ((ViewGroup) contentParent).removeView(contentLayout);
        }
        final ViewParent videoParent = videoLayout != null ? videoLayout.getParent() : null;
        if (videoParent instanceof ViewGroup) {
            ((ViewGroup) videoParent).removeView(videoLayout);
        }
        final ViewParent cornerParent = cornerView != null ? cornerView.getParent() : null;
        if (cornerParent instanceof ViewGroup) {
            ((ViewGroup) cornerParent).removeView(cornerView);
        }
        if (parentLayout instanceof FrameLayout) {
            if (videoOnTop) {
                parentLayout.addView(contentLayout, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parentLayout.addView(videoLayout, 0, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (cornerEnabled && cornerView != null) {
                    parentLayout.addView(cornerView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                parentLayout.addView(videoLayout, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parentLayout.addView(contentLayout, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (cornerEnabled && cornerView != null) {
                    parentLayout.addView(cornerView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        } else if (parentLayout instanceof RelativeLayout) {
            if (videoOnTop) {
                parentLayout.addView(contentLayout, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parentLayout.addView(videoLayout, 0, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                parentLayout.addView(videoLayout, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parentLayout.addView(contentLayout, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            if (videoOnTop) {
                parentLayout.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                parentLayout.addView(videoLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                parentLayout.addView(videoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                parentLayout.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "mVideoFL=" + videoLayout : "");
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "mFLContent=" + contentLayout : "");

    }

    /**
     * Tears down the instance only when its video view was created with this same context object,
     * so closing a different screen leaves the player alive. The mobile-data tip is re-enabled
     * either way.
     */
    public static void destroy(Context context) {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "destroy:context=" + context : "");
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() && null != sInstance ? "destroy:instance.mVideoView.getContext()=" + sInstance.videoView.getContext() : "");
        if (sInstance != null && sInstance.videoView.getContext() == context) {
            sInstance.releaseVideo();
            sInstance = null;
        }
        mobileNetTipEnabled = true;
    }

    /**
     * When HttpUtils.isNetworkAvailableSafe reports false, pauseOnMobileData is tried first, and
     * playback resumes only if it did not pause. When it reports true, playback resumes directly.
     * onResume itself acts only while the spinner is showing.
     */
    public static void onNetworkChanged(Context context) {
        DebugLog.log("devtrace",
                DebugLog.isEnabled() ? "NetworkListener:iswifi=" + HttpUtils.isNetworkAvailableSafe(context) : "");
        if (sInstance != null) {
            if (!HttpUtils.isNetworkAvailableSafe(context)) {
                if (!pauseOnMobileData()) {
                    onResume();
                }
            } else {
                onResume();
            }
        }
    }

    /**
     * Compares the requested orientation, not the actual screen orientation, with plain landscape;
     * sensor or reverse landscape values count as not landscape.
     */
    public static boolean isLandscape(Activity activity) {
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Flips between portrait and landscape and sets the window full-screen flags to match. Any
     * requested orientation other than plain landscape, unspecified included, switches to
     * landscape. A null activity is ignored.
     */
    public static void toggleOrientation(Activity activity) {
        if (activity != null) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setFullScreenFlag(false, activity);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setFullScreenFlag(true, activity);
            }
        }
    }

    /**
     * True only when the live instance holds a container that is still referenced and is this
     * exact view.
     */
    public static boolean isContainerView(View view) {
        return sInstance != null && sInstance.containerRef != null && sInstance.containerRef.get() != null && view == sInstance.containerRef.get();
    }

    /**
     * Unlike destroy, releases and drops the instance whatever context created it, then re-enables
     * the mobile-data tip.
     */
    public static void releaseInstance() {
        if (sInstance != null) {
            sInstance.releaseVideo();
            sInstance = null;
        }
        mobileNetTipEnabled = true;
    }

    /**
     * Builds the black video frame around a fresh TextureVideoView with its own MyMediaController.
     * It then registers the player listeners that drive the overlay and the callback.
     */
    private void initVideoView(Context context) {
        videoLayout = new FrameLayout(context);
        videoLayout.setBackgroundColor(Color.BLACK);
        // A tap anywhere on the frame toggles the media controller and is also forwarded as
        // onVideoClicked.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.log("SingleVideoHandler",
                        DebugLog.isEnabled() ? "mVideoFL click" : "");
                if (!isVideoViewNull()) {
                    videoView.toggleController();
                }
                if (playbackCallback != null) {
                    playbackCallback.onVideoClicked();
                }
            }
        });
        videoView = new TextureVideoView(context);
        final FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        videoLayout.addView(videoView, videoParams);
        final MyMediaController mediaController = new MyMediaController(context);
        videoView.setMediaController(mediaController);
        // On prepare the spinner and overlay are hidden, the cover image is shown outside
        // landscape, and the callback is told. Then prepared is set and playback starts at once,
        // so setVideoUrl alone leads to playback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                DebugLog.log("SingleVideoHandler",
                        DebugLog.isEnabled() ? "onPrepared：getDuration=" + getDuration() : "");
                hideLoading();
                hideOverlays();
                showWaterMark();
                if (playbackCallback != null) {
                    playbackCallback.onVideoPrepared();
                }
                prepared = true;
                start();
            }
        });
        // Consumes the prepared flag on the first surface update after prepare. The layers are
        // brought to the front of their parent, and onReplay is reported once per prepare.
        videoView.setMySurfaceUpdateListener(new TextureVideoView.SurfaceUpdateListener() {
            @Override
            public void onSurfaceUpdated() {
                if (prepared) {
                    prepared = false;
                    bringOverlaysToFront();
                    if (playbackCallback != null) {
                        playbackCallback.onReplay();
                    }
                }
            }
        });
        // Buffering start and end toggle the spinner; returning false reports the info as
        // unhandled.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                DebugLog.log("SingleVideoHandler",
                        DebugLog.isEnabled() ? "onInfo:waht=" + what : "");
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        showLoading();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        hideLoading();
                        break;
                }
                return false;
            }
        });
        // On completion in landscape, onBackClicked is sent first. Then the replay state is shown,
        // and onCompleted receives the duration as the end position.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                DebugLog.log("SingleVideoHandler",
                        DebugLog.isEnabled() ? "onCompletion" : "");
                if (playbackCallback != null && activityRef != null && activityRef.get() != null) {
                    if (isLandscape(activityRef.get())) {
                        playbackCallback.onBackClicked();
                    }
                }
                DebugLog.log("SingleVideoHandler",
                        DebugLog.isEnabled() ? "onCompletion:isComplete=" + isPlaybackComplete() : "");
                DebugLog.log("SingleVideoHandler",
                        DebugLog.isEnabled() ? "onCompletion:durtion=" + getDuration() : "");
                DebugLog.log("SingleVideoHandler",
                        DebugLog.isEnabled() ? "onCompletion:Curdurtion=" + getCurrentPosition() : "");
                showReplayState();
                if (playbackCallback != null) {
                    playbackCallback.onCompleted(getDuration());
                }
            }
        });
        // Without a context the error is reported as unhandled. With no network connection, a
        // toast is shown and the spinner is kept visible, so a later onResume or network change
        // resumes playback, and the position goes to onErrorAt. With a connection, the error state
        // replaces the spinner. Both connected cases return true.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what, int extra) {
                DebugLog.log("SingleVideoHandler",
                        DebugLog.isEnabled() ? "onError:what=" + what + "extra=" + extra : "");
                final boolean handle;
                final Context c = getVideoContext();
                if (c == null) {
                    handle = false;
                } else {
                    if (!HttpUtils.isNetworkConnected(c)) {
                        ToastUtils.show(c, c.getString(R.string.no_net_try_later));
                        showLoading();
                        if (playbackCallback != null) {
                            playbackCallback.onErrorAt(getCurrentPosition());
                        }
                    } else {
                        showErrorState();
                        hideLoading();
                    }
                    handle = true;
                }
                return handle;
            }
        });
        // Losing focus hides the controller; start requests focus so this can fire later.
        videoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    setVideoControllerShown(false);
                }
            }
        });
    }

    /**
     * Raises the video frame, then the overlay, then the corner mask, so within their parent the
     * mask ends on top, the overlay below it, and the video below that.
     */
    private void bringOverlaysToFront() {
        if (videoLayout != null) {
            videoLayout.bringToFront();
        }
        if (contentLayout != null) {
            contentLayout.bringToFront();
        }
        if (cornerView != null) {
            cornerView.bringToFront();
        }
    }

    private boolean isVideoViewNull() {
        return videoView == null;
    }

    /**
     * Null when no video view exists; the error listener uses this to decide whether it can toast.
     */
    private Context getVideoContext() {
        return isVideoViewNull() ? null : videoView.getContext();
    }

    /**
     * Builds the overlay layer. Children are added in the order spinner, replay icon, back button,
     * cover image, message text, so later ones draw above earlier ones. The message is centred
     * with a top margin, which shifts it below the centred icon. The replay and error strings and
     * the replay color are read once here. The corner mask is created only if the corner flag is
     * already on, which is why getInstanceWithCorner sets it before this call.
     */
    private void initOverlayViews(Context context) {
        contentLayout = new FrameLayout(context);
        loadingBar = new ProgressBar(context);
        final int progressSize = context.getResources().getDimensionPixelSize(R.dimen.progress_size);
        final FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(progressSize, progressSize);
        pbParams.gravity = Gravity.CENTER;
        contentLayout.addView(loadingBar, pbParams);
        replayIcon = new ImageView(context);
        final FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        contentLayout.addView(replayIcon, iconParams);
        // The icon replays only when the video view reports completion. In other states, such as
        // the error state that shows the same icon, only the listener is told.
        replayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isVideoViewNull() && videoView.isCompleted()) {
                    replay();
                }
                if (replayClickListener != null) {
                    replayClickListener.onReplayClicked();
                }
            }
        });

        // Hidden until enterFullScreen or setBackButtonVisible shows it; a tap is only forwarded
        // as onBackClicked.
        backButton = new ImageView(context);
        final FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.back_size);
        backButton.setPadding(padding, padding, padding, padding);
        backButton.setImageResource(R.drawable.video_back);
        contentLayout.addView(backButton, backParams);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playbackCallback != null) {
                    playbackCallback.onBackClicked();
                }
            }
        });

        // Image that loadCoverImage fills and clearWaterMark empties, placed by fixed left and top
        // margins. It is hidden in full screen, in the replay state and on each new attachment
        // until the next prepare or replay.
        waterMarkImage = new ImageView(context);
        int wigth = context.getResources().getDimensionPixelSize(R.dimen.water_image_size);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(wigth, wigth);
        frameLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.water_image_left);
        frameLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.water_image_top);
        contentLayout.addView(waterMarkImage, frameLayoutParams);

        messageText = new TextView(context);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.lost_text_size));
        messageText.setTextColor(Color.WHITE);
        final FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.lost_text_top);
        contentLayout.addView(messageText, textParams);

        errorMessage = context.getResources().getString(R.string.lost_video);
        replayText = context.getResources().getString(R.string.replay);
        replayBgColor = ContextCompat.getColor(context, R.color.replay_bg);
        if (cornerEnabled) {
            cornerView = new CornerMaskView(context);
        }
    }

    /**
     * The controller is shown and playback stopped before detaching, and remainReplay decides
     * whether the overlay stays behind in the replay state. Only when the tracked activity is
     * still landscape is it rotated back to portrait, its full-screen flags cleared, and the back
     * button hidden.
     */
    public static void exitFullScreen(boolean releaseVideo) {
        if (sInstance != null) {
            sInstance.setVideoControllerShown(true);
            sInstance.stopPlayback();
            sInstance.detachCurrentVideo(releaseVideo, sInstance.remainReplay);
            if (sInstance.activityRef != null && sInstance.activityRef.get() != null) {
                if (isLandscape(sInstance.activityRef.get())) {
                    toggleOrientation(sInstance.activityRef.get());
                    sInstance.exitFullScreenMode();
                }
            }
        }
    }

    public static void updateControllerShown(boolean show) {
        if (sInstance != null) {
            sInstance.setVideoControllerShown(show);
        }
    }

    /**
     * Detaches without keeping the overlay, so both layers leave the old container.
     */
    private void detachCurrentVideoQuietly(boolean releaseVideo) {
        detachCurrentVideo(releaseVideo, false);
    }

    /**
     * Resumes only while the spinner is visible, such as during loading, buffering or after an
     * error with no connection; otherwise playback is left alone.
     */
    public static void onResume() {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "onResume" : "");
        if (sInstance != null && sInstance.loadingBar != null && sInstance.loadingBar.getVisibility() == View.VISIBLE) {
            sInstance.resume();
        }
    }

    /**
     * Returns true, consuming the back press, only in landscape with a callback set, after routing
     * it to onBackClicked. Otherwise it returns false so the activity handles it.
     */
    public static boolean handleBackPressed() {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "clickBack:" : "");
        final boolean ret;
        if (sInstance != null && isActivityLandscape() && sInstance.playbackCallback != null) {
            sInstance.playbackCallback.onBackClicked();
            DebugLog.log("SingleVideoHandler",
                    DebugLog.isEnabled() ? "clickBack:true" : "");
            ret = true;
        } else {
            DebugLog.log("SingleVideoHandler",
                    DebugLog.isEnabled() ? "clickBack:false" : "");
            ret = false;
        }
        return ret;
    }

    public static boolean isActivityLandscape() {
        return sInstance != null && sInstance.activityRef != null
                && sInstance.activityRef.get() != null && isLandscape(sInstance.activityRef.get());
    }

    /**
     * Pauses and warns only when the tip is enabled, buffering is not finished, and the player is
     * playing or paused. A paused player is not paused again but still gets the warning. Returns
     * true when the warning was given. With no video view, isBufferComplete reports true, so
     * nothing happens.
     */
    public static boolean pauseOnMobileData() {
        DebugLog.log("devtrace",
                DebugLog.isEnabled() && null != sInstance ? "continueOrRecover:mobileNetTip=" + mobileNetTipEnabled + "instance.isBufferComplete()=" + sInstance.isBufferComplete() + "instance.isPlaying()=" + sInstance.isPlaying() + "instance.isPause()=" + sInstance.isPaused() : "");
        final boolean ret;
        if (mobileNetTipEnabled && sInstance != null && !sInstance.isBufferComplete() && (sInstance.isPlaying() || sInstance.isPaused())) {
            if (sInstance.isPlaying()) {
                sInstance.pause();
            }
            if (sInstance.playbackCallback != null) {
                sInstance.playbackCallback.onMobileDataWarning();
            }
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Continues playback only from the paused state; any other state is left as is.
     */
    public static void resumeIfPaused() {
        if (sInstance != null && sInstance.isPaused()) {
            sInstance.continuePlayback();
        }
    }

    /**
     * Resets the frame to black, the color initVideoView starts it with.
     */
    public static void setBlackBackground() {
        if (sInstance != null) {
            sInstance.setBackgroundColor(Color.BLACK);
        }
    }

    public void setVolume(float volume) {
        if (!isVideoViewNull()) {
            videoView.setVolime(volume);
        }
    }

    public void setBackgroundColor(int color) {
        if (videoLayout != null) {
            videoLayout.setBackgroundColor(color);
        }
    }

    /**
     * Records the activity for later landscape checks, shows the back button, hides the cover
     * image and puts the video view in full-screen mode. Rotation and window flags are handled
     * separately by toggleOrientation.
     */
    public void enterFullScreen(Activity activity) {
        activityRef = new WeakReference<>(activity);
        ViewVisibilityUtils.setVisibility(backButton, View.VISIBLE);
        ViewVisibilityUtils.setVisibility(waterMarkImage, View.GONE);
        if (!isVideoViewNull()) {
            videoView.setfullScreen(true);
        }
        fullScreen = true;
    }

    public void removeVideo(View container, boolean releaseVideo) {
        removeVideo(container, releaseVideo, false);
    }

    /**
     * Acts only when the given view is the held container. The callback gets the current position,
     * or 0 when it equals the duration; a 30000 video stopped at 30000 reports 0. With
     * hideVideoMask the overlay stays in the container in replay state; otherwise it is removed
     * too. The reference is cleared before the optional release, so later calls for this container
     * do nothing.
     */
    public void removeVideo(View container, boolean releaseVideo, boolean hideVideoMask) {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "removeVideo:needRelease=" + releaseVideo + ",remainReplayView=" + hideVideoMask : "");
        if (!isVideoViewNull() && containerRef != null) {
            if (containerRef.get() == container) {
                DebugLog.log("SingleVideoHandler",
                        DebugLog.isEnabled() ? "removeVideo true" : "");
                if (playbackCallback != null) {
                    int curTime = getCurrentPosition();
                    playbackCallback.onVideoRemoved(curTime == getDuration() ? 0: curTime);
                }
                containerRef.get().removeView(videoLayout);
                if (!hideVideoMask) {
                    containerRef.get().removeView(contentLayout);
                } else {
                    showReplayState();
                }
                containerRef = null;
                if (releaseVideo) {
                    releaseVideo();
                }
            }
        }
    }

    /**
     * Ignored for a null container or a missing video view. Any earlier attachment is detached
     * first, and when moveToFront is true the player is released and the cover image cleared. The
     * same flag then picks the layering in attachViews. Overlays are hidden, and the cover image
     * stays hidden until the next prepare or replay shows it.
     */
    public void addVideo(ViewGroup container, boolean moveToFront) {

        if (!isVideoViewNull() && container != null) {
            DebugLog.log("SingleVideoHandler",
                    DebugLog.isEnabled() ? "addVideo" : "");
            detachCurrentVideoQuietly(moveToFront);
            if (moveToFront) {
                clearWaterMark();
            }
            containerRef = new WeakReference<>(container);
            attachViews(container, moveToFront);
            hideOverlays();
            ViewVisibilityUtils.setVisibility(waterMarkImage, View.GONE);
        }
    }

    public void setControlCallback(MyMediaController.ControlCallBack callback) {
        if (!isVideoViewNull()) {
            videoView.setControlCallBack(callback);
        }
    }

    public void setReplayClickListener(ReplayClickListener replayClickListener) {
        this.replayClickListener = replayClickListener;
    }

    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    /**
     * An empty or null URL shows the error state without touching the player. Otherwise the path
     * goes to the video view, and the spinner shows until onPrepared or buffering end hides it.
     */
    public void setVideoUrl(String videoUrl) {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "setVideoUrl:url=" + videoUrl : "");
        if (TextUtils.isEmpty(videoUrl)) {
            showErrorState();
            hideLoading();
        } else {
            if (!isVideoViewNull()) {
                videoView.setVideoPath(videoUrl);
                showLoading();
            }
        }
    }

    /**
     * Loads the image into the cover ImageView through the given service, scaled to its start;
     * with no service nothing loads.
     */
    public void loadCoverImage(String coverUrl, ImageService imageFetcher) {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "url=" + coverUrl + ",imageFetcher=" + imageFetcher : "");
        if (imageFetcher != null) {
            imageFetcher.loadImage(coverUrl, waterMarkImage, ImageView.ScaleType.FIT_START, new AtomicBoolean(false), null, null);
        }
    }

    /**
     * Has an effect only before initOverlayViews runs, since that is where the corner mask is
     * created.
     */
    public void setCornerEnabled(boolean cornerEnabled) {
        this.cornerEnabled = cornerEnabled;
    }

    /**
     * Events sent to whoever owns the current playback; positions come from getCurrentPosition and
     * getDuration.
     */
    public interface PlaybackCallback {
        void onVideoClicked();

        /**
         * Receives the duration as the end position.
         */
        void onCompleted(int currTime);

        void onMobileDataWarning();

        void onVideoPrepared();

        /**
         * Called only for an error seen with no network connection, with the position reached.
         */
        void onErrorAt(int currTime);

        /**
         * Fired by the back button, by handleBackPressed in landscape, and on completion in
         * landscape.
         */
        void onBackClicked();

        /**
         * Fired once per prepare on the first surface update, and again by each replay.
         */
        void onReplay();

        /**
         * Receives 0 when the position equals the duration.
         */
        void onVideoRemoved(int currTime);
    }

    public interface ReplayClickListener {
        void onReplayClicked();
    }

    @Override
    public boolean isPaused() {
        return isVideoViewNull() ? false : videoView.isPaused();
    }

    public void setShowControl(boolean isShow) {
        if (!isVideoViewNull()) {
            videoView.setIsShowControl(isShow);
        }
    }

    public void resume() {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "resume" : "");
        if (!isVideoViewNull()) {
            videoView.resume();
        }
    }

    public void setCenterCrop(boolean isCenterCrop) {
        if (!isVideoViewNull()) {
            videoView.setCenterCrop(isCenterCrop);
        }
    }

    @Override
    public boolean canPause() {
        return isVideoViewNull() ? false : videoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return isVideoViewNull() ? false : videoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return isVideoViewNull() ? false : videoView.canSeekForward();
    }

    public void setVideoControllerShown(boolean show) {
        if (!isVideoViewNull()) {
            videoView.setControllerShown(show);
        }
    }

    public void showLoading() {
        ViewVisibilityUtils.setVisibility(loadingBar, View.VISIBLE);
    }

    public void setBackButtonVisible(boolean visible) {
        if (visible) {
            ViewVisibilityUtils.setVisibility(backButton, View.VISIBLE);
        } else {
            ViewVisibilityUtils.setVisibility(backButton, View.GONE);
        }
    }

    public void hideLoading() {
        ViewVisibilityUtils.setVisibility(loadingBar, View.GONE);
    }

    /**
     * Read only by exitFullScreen, as the hideVideoMask argument.
     */
    public void setRemainReplay(boolean remainReplay) {
        this.remainReplay = remainReplay;
    }

    public void continuePlayback() {
        if (!isVideoViewNull()) {
            videoView.continuePlayback();
        }
    }

    @Override
    public int getAudioSessionId() {
        return isVideoViewNull() ? 0 : videoView.getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        return isVideoViewNull() ? 0 : videoView.getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return isVideoViewNull() ? 0 : videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return isVideoViewNull() ? 0 : videoView.getDuration();
    }

    public void stopPlayback() {
        if (!isVideoViewNull()) {
            videoView.stopPlayback();
        }
    }

    /**
     * Reuses the icon and message for the replay state on the replay background, and hides the
     * cover image and spinner. Tapping the icon then replays if the player reports completion.
     */
    public void showReplayState() {
        if (replayIcon != null) {
            replayIcon.setVisibility(View.VISIBLE);
            replayIcon.setImageResource(R.drawable.video_replay);
        }
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(replayText);
        }
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(replayBgColor);
        }
        ViewVisibilityUtils.setVisibility(waterMarkImage, View.GONE);
        hideLoading();
    }

    @Override
    public boolean isPlaying() {
        return isVideoViewNull() ? false : videoView.isPlaying();
    }

    /**
     * Shows the error icon and message on the same background and marks the video view as errored.
     * Unlike showReplayState, it leaves the spinner and cover image alone, so its callers hide the
     * spinner themselves.
     */
    public void showErrorState() {
        if (replayIcon != null) {
            replayIcon.setVisibility(View.VISIBLE);
            replayIcon.setImageResource(R.drawable.video_err);
        }
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(errorMessage);
        }
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(replayBgColor);
        }
        if (!isVideoViewNull()) {
            videoView.setErr();
        }
    }

    /**
     * Seeks to zero, starts, hides the overlay, shows the cover image outside landscape, and
     * reports onReplay.
     */
    public void replay() {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "replay() : isVideoEmpty()=" + isVideoViewNull() : "");
        if (!isVideoViewNull()) {
            videoView.seekTo(0);
            videoView.start();
            hideOverlays();
            showWaterMark();
            if (playbackCallback != null) {
                playbackCallback.onReplay();
            }
        }
    }

    public void releaseVideo() {
        DebugLog.log("SingleVideoHandler",
                DebugLog.isEnabled() ? "release" : "");
        if (!isVideoViewNull()) {
            videoView.release();
        }
    }

    @Override
    public void pause() {
        if (!isVideoViewNull()) {
            videoView.pause();
        }
    }

    public boolean isPlaybackComplete() {
        return isVideoViewNull() ? false : videoView.isCompleted();
    }

    /**
     * Reports true with no video view, which stops pauseOnMobileData from warning.
     */
    public boolean isBufferComplete() {
        return isVideoViewNull() ? true : videoView.isBufferComplete();
    }

    /**
     * Hides the icon and message and makes the overlay background transparent; the spinner, back
     * button and cover image are left as they are.
     */
    public void hideOverlays() {
        ViewVisibilityUtils.setVisibility(replayIcon, View.GONE);
        ViewVisibilityUtils.setVisibility(messageText, View.GONE);
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void seekTo(int msec) {
        if (!isVideoViewNull()) {
            videoView.seekTo(msec);
        }
    }

    /**
     * Shown only outside landscape, judged by the tracked activity; with no tracked activity it is
     * always shown.
     */
    public void showWaterMark() {
        if (!isActivityLandscape()) {
            ViewVisibilityUtils.setVisibility(waterMarkImage, View.VISIBLE);
        }
    }

    /**
     * Removes the loaded image but leaves the view's visibility unchanged.
     */
    public void clearWaterMark() {
        if (waterMarkImage != null) {
            waterMarkImage.setImageDrawable(null);
        }
    }

    /**
     * Reverses enterFullScreen: hides the back button, shows the cover image outside landscape and
     * leaves full-screen mode on the video view. activityRef is kept.
     */
    public void exitFullScreenMode() {
        ViewVisibilityUtils.setVisibility(backButton, View.GONE);
        showWaterMark();
        if (!isVideoViewNull()) {
            videoView.setfullScreen(false);
        }
        fullScreen = false;
    }

    @Override
    public void start() {
        if (!isVideoViewNull()) {
            videoView.start();
            videoView.requestFocus();
        }
    }
}
