package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.xp.lormetec.R;

/**
 * A bar with two thumbs that select a range [min, max] out of [absoluteMin, absoluteMax] (for
 * example milliseconds of a video). The thumbs never come closer than the minimum cut time. The
 * listener hears the range on touch down, while dragging (if asked) and on touch up, with the
 * MotionEvent action and the thumb that moved.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin,
                                         Thumb pressedThumb);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener listener;
    private Thumb pressedThumb;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;
    private final int thumbColor;

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.selectedMin = absoluteMin;
        this.selectedMax = absoluteMax;
        this.thumbWidth = 12 * context.getResources().getDisplayMetrics().density;
        this.thumbColor = ContextCompat.getColor(context, R.color.video_crop_thumb_color);
        setFocusable(true);
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        selectedMin = clamp(value, absoluteMin, selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = clamp(value, selectedMin, absoluteMax);
        invalidate();
    }

    /**
     * The shortest range the thumbs may select.
     */
    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyListener(action);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                    if (notifyWhileDragging) {
                        notifyListener(action);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                    setPressed(false);
                    notifyListener(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the pressed thumb to the value under x, keeping at least the minimum cut time between
     * the thumbs.
     */
    private void moveThumb(float x) {
        long value = screenToValue(x);
        if (pressedThumb == Thumb.MIN) {
            selectedMin = clamp(value, absoluteMin, Math.max(absoluteMin, selectedMax - minCutTime));
        } else if (pressedThumb == Thumb.MAX) {
            selectedMax = clamp(value, Math.min(absoluteMax, selectedMin + minCutTime), absoluteMax);
        }
        invalidate();
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action, pressedThumb == Thumb.MIN,
                    pressedThumb);
        }
    }

    /**
     * The thumb whose handle is under x (the nearer one when both are), or null.
     */
    private Thumb thumbAt(float x) {
        float minX = valueToScreen(selectedMin);
        float maxX = valueToScreen(selectedMax);
        boolean onMin = Math.abs(x - minX) <= thumbWidth;
        boolean onMax = Math.abs(x - maxX) <= thumbWidth;
        if (onMin && onMax) {
            return Math.abs(x - minX) <= Math.abs(x - maxX) ? Thumb.MIN : Thumb.MAX;
        }
        return onMin ? Thumb.MIN : (onMax ? Thumb.MAX : null);
    }

    private float valueToScreen(long value) {
        float width = getWidth() - 2 * thumbWidth;
        if (absoluteMax == absoluteMin || width <= 0) {
            return thumbWidth;
        }
        return thumbWidth + width * (value - absoluteMin) / (float) (absoluteMax - absoluteMin);
    }

    private long screenToValue(float x) {
        float width = getWidth() - 2 * thumbWidth;
        if (width <= 0) {
            return absoluteMin;
        }
        float ratio = Math.min(1f, Math.max(0f, (x - thumbWidth) / width));
        return absoluteMin + (long) (ratio * (absoluteMax - absoluteMin));
    }

    private static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = valueToScreen(selectedMin);
        float maxX = valueToScreen(selectedMax);
        float height = getHeight();
        // Dim the parts outside the range, frame the range, and draw both handles.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, minX, height, paint);
        canvas.drawRect(maxX, 0, getWidth(), height, paint);
        paint.setColor(thumbColor);
        canvas.drawRect(minX - thumbWidth, 0, minX, height, paint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thumbWidth / 4);
        canvas.drawRect(minX, 0, maxX, height, paint);
    }
}
