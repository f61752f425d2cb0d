package com.xp.lormetec.widget.view.widget.dragimage;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Abstract touch based gesture detector which tracks the span between two pointers
 * for the previous and the current event.
 * <p/>
 * Extensions implement:
 * <p/>
 * - {@link #handleStart(int, android.view.MotionEvent)} - extend start gesture event handling
 * - {@link #handleProgress(int, android.view.MotionEvent)} - extend progress gesture event handling.
 * <p/>
 * {@link #isNearEdge(android.view.MotionEvent)} tells whether a pointer is too close to the screen edge.
 */
public abstract class MultiTouchGestureDetector extends TouchGestureDetector {
    /**
     * Signed distance from pointer 0 to pointer 1 in the current event; negative when pointer 1
     * lies left of or above pointer 0.
     */
    protected float spanX;
    protected float spanY;
    protected float prevSpanX;
    protected float prevSpanY;
    /**
     * Edge band width in pixels, scaled to the display density by ViewConfiguration.
     */
    private final float edgeSlop;
    private float maxX;
    private float maxY;
    private float touchStartX;
    private float touchStartY;

    public MultiTouchGestureDetector(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        edgeSlop = config.getScaledEdgeSlop();
    }

    // Raw screen position of the given pointer, or 0 if there is no such pointer.
    protected static float getPointerX(MotionEvent event, int pointerIndex) {
        float offsetX = event.getRawX() - event.getX();
        return (pointerIndex < event.getPointerCount()) ? offsetX + event.getX(pointerIndex) : 0;
    }

    protected static float getPointerY(MotionEvent event, int pointerIndex) {
        float offsetY = event.getRawY() - event.getY();
        return (pointerIndex < event.getPointerCount()) ? offsetY + event.getY(pointerIndex) : 0;
    }

    @Override
    protected abstract void handleStart(int type, MotionEvent event);

    @Override
    protected abstract void handleProgress(int type, MotionEvent event);

    @Override
    protected void updatePrevious(MotionEvent event) {
        super.updatePrevious(event);
        final MotionEvent prev = this.prevEvent;
        // -1 marks the touch start as unset.
        touchStartX = -1.0f;
        touchStartY = -1.0f;
        float prevX0 = prev.getX(0);
        float prevY0 = prev.getY(0);
        float prevX1 = prev.getX(1);
        float prevY1 = prev.getY(1);
        this.prevSpanX = (prevX1 - prevX0);
        this.prevSpanY = (prevY1 - prevY0);
        float currX0 = event.getX(0);
        float currY0 = event.getY(0);
        float currX1 = event.getX(1);
        float currY1 = event.getY(1);
        this.spanX = (currX1 - currX0);
        this.spanY = (currY1 - currY0);
    }

    /**
     * True if either the primary pointer or pointer 1 lies within edgeSlop of any screen side.
     * Bounds are read from the current display metrics on every call, so they follow rotation.
     * With a width of 1080 and a slop of 24, an x outside [24, 1056] counts as near.
     */
    protected boolean isNearEdge(MotionEvent event) {
        boolean near = false;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxX = metrics.widthPixels - edgeSlop;
        maxY = metrics.heightPixels - edgeSlop;
        float min = edgeSlop;
        float maxX = this.maxX;
        float maxY = this.maxY;
        float x0 = event.getRawX();
        float y0 = event.getRawY();
        float x1 = getPointerX(event, 1);
        float y1 = getPointerY(event, 1);
        boolean edge0 = x0 < min || y0 < min || x0 > maxX || y0 > maxY;
        boolean edge1 = x1 < min || y1 < min || x1 > maxX || y1 > maxY;
        if ((edge0 && edge1) || edge0 || edge1) {
            near = true;
        }
        return near;
    }
}
