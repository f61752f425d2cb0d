/*
 * Draws the current image as a circle with an optional ring border. setup turns the drawable into
 * a bitmap shader; if only a movie is set, a snapshot of its current frame replaces the movie.
 * setup then sizes the circle from the view, and updateMatrix center-crops the bitmap into
 * contentRect. onDraw paints the shaded circle and the ring. setup runs on size and drawable
 * changes, and ready with pendingUpdate defers any call that arrives before init.
 */
package com.lormetec.apt.service.imageloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This is used for round pictures.
 */
public class RoundGifImageView extends GifImageView {

    private static final String TAG = RoundGifImageView.class.getSimpleName();
    private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * False while GifImageView's constructor runs, because only init sets it. setup returns early
     * then, before touching fields that are not yet initialized.
     */
    private boolean ready;
    private int bitmapHeight;
    private int bitmapWidth;
    private int borderColor = 0xFF000000;// 边框颜色
    /**
     * A width of 0 hides the ring and makes contentRect fill the whole view.
     */
    private int borderWidth2 = 0;// 边框宽度

    private boolean pendingUpdate;
    private boolean borderOutside;
    private float circleRadius;
    /**
     * Radius of the ring's stroke path, half a stroke inside the view edge so the ring stays
     * within the view.
     */
    private float borderRadius;
    private BitmapShader shader;

    private final RectF contentRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint2 = new Paint();

    public RoundGifImageView(Context context) {
        super(context);
        init();
    }

    public RoundGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Convert Drawable to Bitmap.
     */
    private Bitmap toBitmap(Drawable drawable) {
        // BitmapDrawable's own bitmap is used as is; any other drawable is rendered into a new
        // bitmap of its intrinsic size.
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap bitmap;
                    if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                            || drawable.getIntrinsicHeight() <= 0) {
                        // A ColorDrawable, like any drawable without an intrinsic size, gets a
                        // 2x2 bitmap; that is enough to hold a single colour.
                        bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                    } else {
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }

                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    return bitmap;
                } catch (OutOfMemoryError e) {
                }
            }
        }
        return null;
    }

    /**
     * Create a Bitmap based on the current frame in the GIF.
     */
    private Bitmap getBitmapFromMovie() {
        // Create a new image.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.scale(movieScale, movieScale);
        movie.draw(canvas, movieDrawX, movieDrawY);

        return bitmap;
    }

    private void init() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        // Runs a setup that was requested before ready was set.
        if (pendingUpdate) {
            setup();
            pendingUpdate = false;
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void setup() {
        if (!ready) {
            pendingUpdate = true;
            return;
        }

        // getMyDrawable may snapshot the movie and call setImageDrawable, which re-enters setup.
        // By then getDrawable is non-null, so the recursion stops there.
        Bitmap localBitmap = toBitmap(getMyDrawable());
        if (localBitmap != null) {
            shader = new BitmapShader(localBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setAntiAlias(true);
            imagePaint.setShader(shader);

            borderPaint2.setStyle(Paint.Style.STROKE);
            borderPaint2.setAntiAlias(true);
            borderPaint2.setColor(borderColor);
            borderPaint2.setStrokeWidth(borderWidth2);

            bitmapHeight = localBitmap.getHeight();
            bitmapWidth = localBitmap.getWidth();

            viewRect.set(0, 0, getWidth(), getHeight());

            // For example, a 100x80 view with a 4 px border gives min(38, 48) = 38.
            borderRadius = Math.min((viewRect.height() - borderWidth2) / 2.0F,
                    (viewRect.width() - borderWidth2) / 2.0F);

            contentRect.set(viewRect);

            if (!borderOutside) {
                // The image circle shrinks by the full border width on each side so it does not
                // lie under the ring.
                contentRect.inset(borderWidth2, borderWidth2);
            }
            circleRadius = Math.min(contentRect.height() / 2.0F, contentRect.width() / 2.0F);

            updateMatrix();
            invalidate();
        }
    }

    private void updateMatrix() {
        float dx = 0;
        float dy = 0;

        // scale to fill the dest rectangle
        shaderMatrix.set(null);

        float scale;
        // Compares aspect ratios by cross-multiplying: the wider side gets cropped and centered.
        // For example, a 200x100 bitmap in a 100x100 rect gives scale 1 and dx = (100 - 200) / 2 =
        // -50.
        if (bitmapWidth * contentRect.height() > contentRect.width() * bitmapHeight) {
            scale = contentRect.height() / bitmapHeight;
            dx = (contentRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = contentRect.width() / bitmapWidth;
            dy = (contentRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adding 0.5 before the int cast rounds the offset to the nearest whole pixel.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + contentRect.left,
                (int) (dy + 0.5f) + contentRect.top);

        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    protected void initView(Context context) {
        // Intentionally empty.
    }

    @Override
    protected void initLayer() {
        // Intentionally empty.
    }

    /**
     * Convert the Movie to a Drawable if the Movie exists. Otherwise just return the Drawable of
     * GifImageView.
     */
    public Drawable getMyDrawable() {
        // The movie is converted once: it becomes a still frame at its current time, and the movie
        // is cleared, so later calls just return the drawable.
        Drawable returnDrawable = getDrawable();
        if (returnDrawable == null && movie != null) {
            Bitmap bitmap = getBitmapFromMovie();
            returnDrawable = new BitmapDrawable(bitmap);
            setImageDrawable(returnDrawable);
            movie = null;
        }
        return returnDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass onDraw is not called, so GifImageView's movie drawing, corner masks and
        // border never appear here. The circle center uses integer division, so an odd width of
        // 101 centers at 50.
        if(getMyDrawable() != null) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
            if (borderWidth2 != 0) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint2);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setup depends on the view size for the circle and matrix, so it is redone whenever the
        // size changes.
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Passing the same drawable again does nothing. The superclass call also clears the movie
        // and pauses playback.
        if (drawable != getDrawable()) {
            super.setImageDrawable(drawable);
            setup();
        }
    }

}
