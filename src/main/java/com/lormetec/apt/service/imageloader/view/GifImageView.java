/*
 * Shows either an ordinary drawable or an android.graphics.Movie GIF, scaled to fit or fill the
 * view and centered, with optional white rounded-corner masks and a stroked border. setMovie
 * stores the movie and requests layout; onMeasure derives movieScale and onLayout derives the draw
 * offset. onDraw runs drawFrame, which sets the movie time from the uptime clock and posts
 * FrameTicker, whose run invalidates the view again. That loop keeps going only while a movie is
 * set, paused is false and the view is visible. setImageDrawable drops the movie and pauses, while
 * setPaused, restart and setMovieTime adjust movieStartTime and movieTime.
 */
package com.lormetec.apt.service.imageloader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.utils.DensityUtils;

public class GifImageView extends AppCompatImageView {
    private LoadCallback loadCallback;

    /**
     * Four square masks, one per view corner, each as wide and tall as the corner radius in
     * pixels.
     */
    private static class CornerBitmaps {
        private Bitmap topLeft;
        private Bitmap bottomLeft;
        private Bitmap topRight;
        private Bitmap bottomRight;
    }

    /**
     * Shared by every instance: 4 dp white masks for roundRadiusType 1. drawCorners builds them on
     * first use and releaseCorners frees them.
     */
    private static CornerBitmaps cornerCache4;

    /**
     * Shared 8 dp white masks for roundRadiusType 2.
     */
    private static CornerBitmaps cornerCache8;

    /**
     * Shared 8 dp masks filled with a light gray, used for any roundRadiusType other than 1 or 2.
     */
    private static CornerBitmaps cornerCacheBorder;

    /**
     * When true, onMeasure reports the scaled movie size as the view's measured size.
     */
    private boolean wrapContent;

    protected Movie movie;

    /**
     * Uptime in ms that maps to movie time 0. A value of 0 means unset, and updateMovieTime then
     * anchors it at the current instant.
     */
    protected long movieStartTime;

    /**
     * Position within the movie in ms; updateMovieTime keeps it in [0, movieDuration). It is kept
     * while paused so setPaused(false) can resume from it.
     */
    protected int movieTime = 0;

    /** When set, the movie stays paused whatever setPaused is called with. */
    private boolean stopAll = false;

    /**
     * Delay in ms between posted frames; the default of 50 gives about 20 redraws per second.
     */
    private int frameDelayTime = 50;

    /**
     * Factor from movie pixels to view pixels, computed in onMeasure; it stays 0 until a movie has
     * been measured.
     */
    protected float movieScale;

    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** Indicates whether the movie is paused. */
    private volatile boolean paused = false;

    /**
     * Gate for refresh. It is cleared when the view, its window or the screen is not visible, and
     * that stops the frame loop.
     */
    private boolean visible = true;

    /**
     * Loop length in ms; a duration of 0 from the movie is replaced by 3000.
     */
    protected int movieDuration;

    /**
     * Draw position in unscaled movie coordinates, because drawMovie scales the canvas before
     * drawing.
     */
    protected float movieDrawX, movieDrawY;
    private float movieLeft, movieTop;

    /**
     * Movie size after scaling, set by onMeasure and used by onLayout to center the movie.
     */
    private int measuredMovieWidth, measuredMovieHeight;

    /**
     * Subtracted from the available width and height in onMeasure before the scale is computed,
     * which shrinks the movie by that many pixels.
     */
    protected int movieWidthMargin = 0;
    protected int movieHeightMargin = 0;
    /**
     * Subtracted from the view height in onLayout when centering the movie vertically.
     */
    protected int movieMarginTop = 0;
    protected int movieMarginBottom = 0;

    private boolean drawBorder = false;
    private Paint borderPaint = new Paint();
    private int borderWidth = 1;
    /**
     * A stroke is centered on its path, so insetting the border rectangle by half the width keeps
     * the whole stroke inside the view. A width of 1 gives an inset of 0.5.
     */
    private float borderHalfWidth = borderWidth / 2.0F;

    private boolean roundBorder = false;
    /**
     * Value 1 selects 4 dp white corners, 2 selects 8 dp white corners, and any other value
     * selects 8 dp light-gray corners.
     */
    private int roundRadiusType = 1; //如果是圆角，那么圆角的类型
    private Paint cornerPaint;

    private int drawMovieType = 2;

    /** 帧刷新器 Schedules the next frame. */
    private FrameTicker frameTicker;

    @SuppressLint("NewApi")
    public GifImageView(Context context) {
        super(context);
        // initLayer and initView are overridable and run inside this constructor, so subclass
        // overrides execute before the subclass's own field initializers.
        initLayer();
        initView(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
        initView(context);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayer();
        initView(context);
    }

    /**
     * Fills a radius-sized square with white, then erases a quarter disc from it with SRC_OUT.
     * That mode's result alpha is source alpha times one minus destination alpha, so the opaque
     * arc clears the white it covers and the red never shows. What remains is white outside the
     * curve, which, drawn over a corner, makes that corner look rounded. Each arc's bounding box
     * is a 2·radius square centered on the inner corner of its mask.
     */
    private CornerBitmaps createCorners(int radiusDP) {
        CornerBitmaps corners = new CornerBitmaps();

        int radius = DensityUtils.dp2px(getContext(), radiusDP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        PorterDuffXfermode xferRemove = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

        // Half the border width when a border is drawn, so the curve follows the middle of the
        // border stroke.
        float borderOffset = drawBorder ? borderHalfWidth : 0.0F;

        corners.topLeft = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(corners.topLeft);
        final RectF innerRect = new RectF(0 + 0, 0 + 0, radius, radius);
        final RectF outerRect = new RectF(0 + borderOffset, 0 + borderOffset,
                radius * 2 - borderOffset, radius * 2 - borderOffset);
        c.drawRect(innerRect, paint);
        paint.setColor(Color.RED);
        paint.setXfermode(xferRemove);
        c.drawArc(outerRect, 180, 90, true, paint);

        corners.bottomLeft = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        c = new Canvas(corners.bottomLeft);
        paint.setColor(Color.WHITE);
        paint.setXfermode(null);
        c.drawRect(innerRect, paint);
        paint.setColor(Color.RED);
        paint.setXfermode(xferRemove);
        c.drawArc(new RectF(0 + borderOffset, 0 - radius + borderOffset,
                radius * 2 - borderOffset, radius - borderOffset),
                90, 90, true, paint);

        corners.topRight = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        c = new Canvas(corners.topRight);
        paint.setColor(Color.WHITE);
        paint.setXfermode(null);
        c.drawRect(innerRect, paint);
        paint.setColor(Color.RED);
        paint.setXfermode(xferRemove);
        c.drawArc(new RectF(0 - radius + borderOffset, 0 + borderOffset,
                radius - borderOffset, radius * 2 - borderOffset),
                270, 90, true, paint);

        corners.bottomRight = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        c = new Canvas(corners.bottomRight);
        paint.setColor(Color.WHITE);
        paint.setXfermode(null);
        c.drawRect(innerRect, paint);
        paint.setColor(Color.RED);
        paint.setXfermode(xferRemove);
        c.drawArc(new RectF(0 - radius + borderOffset, 0 - radius + borderOffset,
                radius - borderOffset, radius - borderOffset),
                0, 90, true, paint);

        return corners;
    }

    /**
     * Same shapes as createCorners, but the area outside each curve is filled with color instead
     * of white.
     */
    private CornerBitmaps createColoredCorners(int radiusDP, int color) {
        CornerBitmaps corners = new CornerBitmaps();

        int radius = DensityUtils.dp2px(getContext(), radiusDP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
        PorterDuffXfermode xferRemove = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

        float borderOffset = drawBorder ? borderHalfWidth : 0.0F;

        corners.topLeft = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(corners.topLeft);
        final RectF innerRect = new RectF(0 + 0, 0 + 0, radius, radius);
        final RectF outerRect = new RectF(0 + borderOffset, 0 + borderOffset,
                radius * 2 - borderOffset, radius * 2 - borderOffset);
        c.drawRect(innerRect, paint);
        paint.setColor(Color.RED);
        paint.setXfermode(xferRemove);
        c.drawArc(outerRect, 180, 90, true, paint);

        corners.bottomLeft = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        c = new Canvas(corners.bottomLeft);
        paint.setColor(color);
        paint.setXfermode(null);
        c.drawRect(innerRect, paint);
        paint.setColor(Color.RED);
        paint.setXfermode(xferRemove);
        c.drawArc(new RectF(0 + borderOffset, 0 - radius + borderOffset,
                radius * 2 - borderOffset, radius - borderOffset),
                90, 90, true, paint);

        corners.topRight = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        c = new Canvas(corners.topRight);
        paint.setColor(color);
        paint.setXfermode(null);
        c.drawRect(innerRect, paint);
        paint.setColor(Color.RED);
        paint.setXfermode(xferRemove);
        c.drawArc(new RectF(0 - radius + borderOffset, 0 + borderOffset,
                radius - borderOffset, radius * 2 - borderOffset),
                270, 90, true, paint);

        corners.bottomRight = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        c = new Canvas(corners.bottomRight);
        paint.setColor(color);
        paint.setXfermode(null);
        c.drawRect(innerRect, paint);
        paint.setColor(Color.RED);
        paint.setXfermode(xferRemove);
        c.drawArc(new RectF(0 - radius + borderOffset, 0 - radius + borderOffset,
                radius - borderOffset, radius - borderOffset),
                0, 90, true, paint);

        return corners;
    }

    /**
     * Type 1 uses a 4 dp radius and any other type 8 dp, matching the radii of the masks
     * drawCorners picks.
     */
    private void drawBorder(Canvas canvas) {
        if (roundBorder) {
            float radiusDP = 4.0F;
            if (roundRadiusType != 1) {
                radiusDP = 8.0F;
            }
            int radius = DensityUtils.dp2px(getContext(), radiusDP);
            final RectF outerRect = new RectF(0 + borderHalfWidth, 0 + borderHalfWidth,
                    getWidth() - borderHalfWidth, getHeight() - borderHalfWidth);
            canvas.drawRoundRect(outerRect, radius, radius, borderPaint);
        } else {
            canvas.drawRect(0 + borderHalfWidth, 0 + borderHalfWidth,
                    getWidth() - borderHalfWidth, getHeight() - borderHalfWidth, borderPaint);
        }
    }

    /**
     * Recycles the shared masks of all three kinds and clears the caches; the next drawCorners on
     * any instance rebuilds them.
     */
    public static void releaseCorners() {
        if (cornerCache4 != null) {
            BitmapUtils.recycle(cornerCache4.topLeft);
            BitmapUtils.recycle(cornerCache4.bottomLeft);
            BitmapUtils.recycle(cornerCache4.topRight);
            BitmapUtils.recycle(cornerCache4.bottomRight);
            cornerCache4 = null;
        }
        if (cornerCache8 != null) {
            BitmapUtils.recycle(cornerCache8.topLeft);
            BitmapUtils.recycle(cornerCache8.bottomLeft);
            BitmapUtils.recycle(cornerCache8.topRight);
            BitmapUtils.recycle(cornerCache8.bottomRight);
            cornerCache8 = null;
        }
        if (cornerCacheBorder != null) {
            BitmapUtils.recycle(cornerCacheBorder.topLeft);
            BitmapUtils.recycle(cornerCacheBorder.bottomLeft);
            BitmapUtils.recycle(cornerCacheBorder.topRight);
            BitmapUtils.recycle(cornerCacheBorder.bottomRight);
            cornerCacheBorder = null;
        }
    }

    /**
     * Selects and lazily builds the cached mask set for roundRadiusType, then draws each mask
     * flush with its corner. For example, the bottom-left mask goes at y = view height minus mask
     * height.
     */
    private void drawCorners(Canvas canvas) {
        CornerBitmaps corners = null;
        if (roundRadiusType == 1) {
            if (cornerCache4 == null) {
                cornerCache4 = createCorners(4);
            }
            corners = cornerCache4;
        } else if (roundRadiusType == 2) {
            if (cornerCache8 == null) {
                cornerCache8 = createCorners(8);
            }
            corners = cornerCache8;
        } else {
            if (cornerCacheBorder == null) {
                // Each cache is built once for all instances, so the border offset baked into it
                // is that of whichever view first drew it.
                cornerCacheBorder = createColoredCorners(8, Color.parseColor("#f2f5f8"));
            }
            corners = cornerCacheBorder;
        }

        if (cornerPaint == null) {
            cornerPaint = new Paint();
            cornerPaint.setAntiAlias(true);
        }
        canvas.drawBitmap(corners.topLeft, 0, 0, cornerPaint);
        canvas.drawBitmap(corners.bottomLeft, 0, getHeight() - corners.bottomLeft.getHeight(), cornerPaint);
        canvas.drawBitmap(corners.topRight, getWidth() - corners.topRight.getWidth(), 0, cornerPaint);
        canvas.drawBitmap(corners.bottomRight, getWidth() - corners.bottomRight.getWidth(),
                getHeight() - corners.bottomRight.getHeight(), cornerPaint);
    }

    /**
     * Scaling by movieScale maps movie pixels to the measured size, and the draw filter turns on
     * antialiasing and bitmap filtering for the scaled frame. save/restore keep the scale off the
     * corners and border that onDraw paints afterwards.
     */
    private void drawMovie(Canvas canvas) {
        canvas.save();
        canvas.scale(movieScale, movieScale);
        canvas.setDrawFilter(drawFilter);
        movie.draw(canvas, movieDrawX, movieDrawY);
        canvas.restore();
    }

    /**
     * Removing the pending ticker first keeps at most one frame post queued even when onDraw runs
     * more often than the delay. Before the first setMovie the ticker is null and nothing is
     * posted.
     */
    private void scheduleFrame() {
        if (frameTicker != null) {
            removeCallbacks(frameTicker);
            if (movie != null && !paused) {
                postDelayed(frameTicker, frameDelayTime);
            }
        }
    }

    /**
     * On API 16 and later the invalidation is aligned with the next animation frame. It is skipped
     * while not visible, which halts the frame loop.
     */
    @SuppressLint("NewApi")
    private void refresh() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * Re-checks movie and paused when it runs, because either can change after the post. The
     * invalidation leads to onDraw, drawFrame and another scheduleFrame, which closes the loop.
     */
    private class FrameTicker implements Runnable {
        public void run() {
            if (movie != null && !paused) {
                refresh();
            }
        }
    }

    /**
     * For example, a start of 1000, now at 8500 and a duration of 3000 give (7500 % 3000) = 1500
     * ms.
     */
    protected void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        if (movieStartTime == 0) { // first time
            movieStartTime = now;
        }
        if (movieDuration == 0) {
            // Repeat the GIF after this length in ms
            movieDuration = 3000;
        }
        movieTime = (int) ((now - movieStartTime) % movieDuration);
        if (movie != null) {
            movie.setTime(movieTime);
        }
    }

    /**
     * Gives the view a white background and prepares the gray 1 px stroke paint that drawBorder
     * uses; subclasses may override it to skip this.
     */
    protected void initView(Context context) {
        setBackgroundColor(Color.WHITE);

        borderPaint.setColor(Color.parseColor("#dfdfdf"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * While paused, the movie time is not advanced and no next frame is posted, so the last frame
     * stays on screen.
     */
    protected void drawFrame(Canvas canvas) {
        if (!paused) {
            updateMovieTime();
            drawMovie(canvas);
            // Render the next frame.
            scheduleFrame();
        } else {
            // Do not render a frame, since the animation is paused.
            drawMovie(canvas);
        }
    }

    /**
     * Forces software rendering for the whole view.
     */
    protected void initLayer() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /** Whether the GIF is currently paused. */
    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Plays the GIF from the beginning.
     */
    public void restart() {
        // Clearing movieStartTime makes the next updateMovieTime re-anchor at the current instant,
        // so playback starts again from time 0. paused is cleared directly here, without the
        // stopAll check that setPaused applies.
        if (movie != null) {
            movieStartTime = 0;
            paused = false;
            refresh();
        }
    }

    public void notifyStart() {
        if(loadCallback != null) {
            loadCallback.onStart();
        }
    }

    /**
     * drawable和movie为空的场景是上一次没有加载完就不显示，传空图，如果两个都为空就是开始加载，否则就是停止加载
     */
    public void notifyState() {
        // If both the drawable and the movie are empty, loading is reported as started; otherwise
        // it is reported as stopped.
        if(loadCallback != null) {
            if(null == getDrawable() && getMovie() == null) {
                loadCallback.onStart();
            } else {
                loadCallback.onStop();
            }
        }
    }

    public Movie getMovie() {
        return movie;
    }

    public int getmFrameDelayTime() {
        return frameDelayTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending frame post so no callback runs after detach; a later draw restarts the
        // loop through scheduleFrame.
        removeCallbacks(frameTicker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The movie path replaces the superclass drawing. Corners and then the border are drawn on
        // top, so the border stroke lies over the corner masks.
        if (movie != null) {
            drawFrame(canvas);
        } else {
            super.onDraw(canvas);
        }

        if (roundBorder) {
            drawCorners(canvas);
        }

        if (drawBorder) {
            drawBorder(canvas);
        }
    }

    /**
     * Centers the movie inside the view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (movie != null) {

            // Centers the scaled movie. For example, width 400 and a measured movie width of 200
            // give movieLeft 100; at scale 2 the draw X is 50, which lands at 100 px on the scaled
            // canvas.
            movieLeft = (getWidth() - measuredMovieWidth) / 2.0f;
            movieTop = (getHeight() - movieMarginTop - measuredMovieHeight) / 2.0f;

            // movieScale is 0 until onMeasure has run with a movie, and dividing by it would give
            // infinity, so the previous offsets are kept instead.
            if(movieScale != 0.0F) {
                movieDrawX = movieLeft / movieScale;
                movieDrawY = movieTop / movieScale;
            }

            DebugLog.d("GifImageView", DebugLog.isDebug() ? "mDrawMovieX = " + movieDrawX +
                    ", mDrawMovieY = " + movieDrawY +
                    ", mMeasuredMovieWidth = " + measuredMovieWidth +
                    ", mMeasuredMovieHeight = " + measuredMovieHeight : "");
        }

        DebugLog.d("GifImageView", DebugLog.isDebug() ? "onLayout " +
                "mLeft = " + movieLeft +
                ", mTop = " + movieTop +
                ", width = " + getWidth() +
                ", height"+ getHeight() +
                ", type = " + getScaleType() : "");

        // Visibility is refreshed from the view's own state on every layout.
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Computes how many times larger the movie is than the room on each axis. For example, a
        // 100x50 movie with 400x400 available gives scaleH 0.25 and scaleV 0.125.
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleH = 1f;
            // An UNSPECIFIED axis sets no limit, so its factor stays 1.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                scaleH = (float) movieWidth / (float) (maximumWidth - movieWidthMargin);
            }

            float scaleV = 1f;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
                scaleV = (float) movieHeight / (float) (maximumHeight - movieHeightMargin);
            }

            // Type 2 fits the whole movie inside the view; other types fill the view.
            if (drawMovieType == 2) {
                // Continuing the example, fit uses 1/0.25 = 4 for a 400x200 movie, while fill uses
                // 1/0.125 = 8 for 800x400, overflowing the width.
                movieScale = 1 / (Math.max(scaleH, scaleV));
            } else {
                movieScale = 1 / (Math.min(scaleH, scaleV));
            }
            DebugLog.d("GifImageView", DebugLog.isDebug() ? "onMeasure mScale = " + movieScale + ", movieWidth = "
                    + movie.width() + ", height = " + movie.height() : "");

            // Truncated to whole pixels, so the centering in onLayout can be off by less than a
            // pixel.
            measuredMovieWidth = (int) (movieWidth * movieScale);
            measuredMovieHeight = (int) (movieHeight * movieScale);
            if (wrapContent) {
                setMeasuredDimension(measuredMovieWidth, measuredMovieHeight);
            } else {
                setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off counts as not visible, so the frame loop stops until the screen comes back
        // on.
        visible = screenState == SCREEN_STATE_ON;
        refresh();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        refresh();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        refresh();
    }

    /**
     * set border color
     * @param color
     */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setBorderWidth(int borderWidth) {
        // Keeps the half width in sync for the border inset. Corner masks already cached keep the
        // offset they were built with.
        this.borderWidth = borderWidth;
        this.borderHalfWidth = this.borderWidth / 2.0F;
        this.borderPaint.setStrokeWidth(borderWidth);
    }

    public void setDrawBorder(boolean draw) {
        drawBorder = draw;
    }

    public void setDrawMovieType(int type) {
        this.drawMovieType = type;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // 如果为空的话，清理一下gif
        if (drawable == null) {
            // 清理Drawing cache
            destroyDrawingCache();
        }
        super.setImageDrawable(drawable);
        // Dropping the movie and pausing stops the frame loop, because scheduleFrame and
        // FrameTicker both need a movie and paused to be false.
        movie = null;
        paused = true;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Sets a Movie instance to the GifImageView.
     */
    public void setMovie(Movie movie) {
        // Calls the superclass directly so that this class's own setImageDrawable, and any
        // subclass override, do not run and clear the movie being set.
        super.setImageDrawable(null);
        // 清理Drawing cache
        destroyDrawingCache();

        this.movie = movie;

        if (frameTicker == null) {
            // The ticker is created lazily here, so frames are only ever scheduled once a movie
            // has been set.
            frameTicker = new FrameTicker();
        }

        if (this.movie != null) {
            movieDuration = movie.duration();
        }
        // With a null movie the previous duration is kept, and a zero duration falls back to 3000
        // ms.
        if (movieDuration == 0) {
            movieDuration = 3000;
        }

        // paused is not changed, so after setImageDrawable has paused the view the movie shows a
        // still frame until setPaused(false) or restart.
        movieStartTime = SystemClock.uptimeMillis();

        // Measurement depends on the movie size, so a new layout pass is requested.
        requestLayout();
        refresh();
    }

    /**
     * set movie height Margin
     * @param movieHeightMargin
     */
    public void setMovieHeightMargin(int movieHeightMargin) {
        this.movieHeightMargin = movieHeightMargin;
    }

    public void setMovieMarginTop(int topMargin) {
        this.movieMarginTop = topMargin;
    }

    /**
     * If you want to resume the animation where it was left off. This assumes you still have the
     * GifImageView.Movie object.
     */
    public void setMovieTime(int time) {
        // movieStartTime is not moved, so during playback the next updateMovieTime overwrites this
        // value. It sticks only while paused, and setPaused(false) then resumes from it.
        movieTime = time;
        if (movie != null) {
            movie.setTime(movieTime);
        }
        refresh();
    }

    /**
     * set movie width Margin
     * @param widthMargin
     */
    public void setMovieWidthMargin(int widthMargin) {
        this.movieWidthMargin = widthMargin;
    }

    public void setPaused(boolean paused) {
        if(!stopAll) {
            this.paused = paused;
            if (!paused && movie != null) {
                // Re-anchors the start so elapsed time equals the kept position. For example,
                // paused at 1200 ms gives a start of now - 1200, and the next frame shows 1200.
                movieStartTime = SystemClock.uptimeMillis() - movieTime;
                refresh();
            }
        }
    }

    public void setRoundBorder(boolean round) {
        roundBorder = round;
    }

    public void setRoundBorder(boolean round, int type) {
        roundBorder = round;
        roundRadiusType = type;
    }

    /**
     * Stops playback and ignores setPaused while set.
     * @param allNotRunning
     */
    public void setStopAllTime(boolean allNotRunning) {
        // Clearing the flag does not unpause; a separate setPaused(false) or restart is needed.
        stopAll = allNotRunning;
        if(allNotRunning) {
            paused = true;
        }
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public void setmFrameDelayTime(int mFrameDelayTime) {
        // Takes effect the next time scheduleFrame posts the ticker.
        this.frameDelayTime = mFrameDelayTime;
    }

    public interface LoadCallback {
        /**
         * 开始加载
         */
        public void onStart();

        /**
         * 加载完毕
         */
        public void onStop();
    }

}
