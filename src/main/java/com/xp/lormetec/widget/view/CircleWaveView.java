/*
 * Draws concentric ripple circles at the view's center that grow from minRadius to maxRadius while
 * fading out. A repeating linear ValueAnimator produces one shared fraction. Its update listener
 * turns that fraction into a staggered progress value per wave in waveProgress and calls
 * invalidate(). onDraw then turns each value into a radius and an alpha. Circles are painted only
 * while the animator is running, so nothing shows until startAnimator() is called.
 */
package com.xp.lormetec.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

public class CircleWaveView extends View {

    private static final String TAG = "CircleWaveView";
    /**
     * 最大半径与最小半径
     */
    private float maxRadius;
    private float minRadius;


    private int centerX, centerY;


    private Paint paint;
    /**
     * 波纹进度的数量
     */
    private int waveCount;
    private float[] waveProgress;
    /**
     * 画笔的颜色相关
     */
    private int color;
    private int red, green, blue;

    private ValueAnimator animator;
    private int duration;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their index in the CircleWaveView styleable array, so indexes 0
        // to 4 must follow the declared attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleWaveView);
        color = typedArray.getColor(0, 0xFFFFFF00);
        red = Color.red(color);
        green = Color.green(color);
        // The RGB parts are kept apart because onDraw rebuilds the color with a different alpha
        // for each wave.
        blue = Color.blue(color);
        waveCount = typedArray.getInt(1, 4);
        duration = typedArray.getInt(2, 2000);
        maxRadius = typedArray.getDimensionPixelSize(3, 300);
        minRadius = typedArray.getDimensionPixelSize(4, 100);
        typedArray.recycle();
        init();
    }

    private void init() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "init" : "");
        paint = new Paint();
        waveProgress = new float[waveCount];

        // The sweep starts at minRadius/maxRadius, so the leading wave never draws smaller than
        // minRadius; with the defaults 100 and 300 it runs from about 0.333 to 1.
        animator = ValueAnimator.ofFloat(minRadius / maxRadius, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float fractionFloat = (Float) animation.getAnimatedValue();
                for (int i = 0; i < waveProgress.length; i++) {
                    // Each wave lags the one before it by 1/waveCount. With 4 waves and a fraction
                    // of 0.5, the waves get 0.5, 0.25, 0 and -0.25. A negative value is lifted by
                    // 1 (to 0.75) only once that wave has already been positive, so on the first
                    // cycle the later waves stay negative.
                    float curFraction = (fractionFloat - i * 1.0f / waveCount);
                    if (curFraction < 0 && waveProgress[i] > 0) {
                        curFraction += 1;
                    }
                    waveProgress[i] = curFraction;
                }
                invalidate();
            }
        });
    }

    /**
     * 返回当前是否正在动画播放中
     */
    private boolean isAnimating() {
        return (animator != null) && animator.isRunning();
    }

    /**
     * 开启动画
     */
    public void startAnimator() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "startAnimator:valueAnimator=" + animator : "");
        // The animator is built here if none exists yet.
        if (animator == null) init();
        animator.start();
    }

    /**
     * 结束动画播放
     */
    public void stopAnimator() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "stopAnimator:valueAnimator=" + animator : "");
        if (animator != null) {
            // After cancel() the animator is no longer running, so the next redraw paints no
            // circles.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAnimating() && waveProgress != null) {
            for (Float waveP : waveProgress) {
                // Alpha falls as the wave grows: progress 0.5 gives alpha 127 and, with the
                // default maxRadius of 300, radius 150. Progress 1 is fully transparent.
                paint.setColor(Color.argb((int) (255 * (1 - waveP)), red, green, blue));
                canvas.drawCircle(centerX, centerY, waveP * maxRadius, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The ripple is centered on the measured size, so the center is updated on every measure
        // pass.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

}
