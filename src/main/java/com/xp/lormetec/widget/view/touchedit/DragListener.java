/*
 * Moves a view inside its FrameLayout parent by finger drag, by rewriting the view's left and top
 * margins. ACTION_DOWN caches the layout params and records the raw touch point and the starting
 * margins. Each ACTION_MOVE adds the raw delta since the previous event to the margins, zeroes it
 * against the bounds the TouchEditView reports, and then records the start state again. ACTION_UP
 * turns a short, still press into a click and pulls the view back by whatever overshoot the limit
 * rectangle reports.
 */
package com.xp.lormetec.widget.view.touchedit;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.xp.lormetec.log.DebugLog;

public class DragListener implements View.OnTouchListener {
    private int startLeftMargin;
    private int startTopMargin;
    private Point lastTouchPoint;
    /**
     * Read once on the first ACTION_DOWN and then edited in place; the cast means the target view
     * must sit in a FrameLayout.
     */
    private FrameLayout.LayoutParams layoutParams;
    private Rect limitRect;
    private TouchEditView editView;
    /**
     * Set by any move larger than 3 px; together with pressTime it separates a tap from a drag.
     */
    private boolean moved;
    private long pressTime;
    private View targetView;

    public DragListener(View view, TouchEditView touchEditView){
        targetView = view;
        editView = touchEditView;
    }

    /**
     * Called on DOWN and again after every MOVE, so each move's delta is measured from the
     * previous event and not from the press.
     */
    private void saveStartState(MotionEvent event){
        lastTouchPoint = getRawPoint(event);
        startLeftMargin = layoutParams.leftMargin;
        startTopMargin = layoutParams.topMargin;
    }

    private Point getRawPoint(MotionEvent event){
        return new Point((int)event.getRawX(),(int)event.getRawY());
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                DebugLog.log("ViewOnTouchListener", DebugLog.isDebug() ? "ACTION_DOWN" : "");
                if(layoutParams == null){
                    layoutParams=(FrameLayout.LayoutParams) targetView.getLayoutParams();
                }
                saveStartState(event);
                pressTime = System.currentTimeMillis();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                Point rawPoint = getRawPoint(event);
                float moveX = rawPoint.x - lastTouchPoint.x;
                float moveY = rawPoint.y - lastTouchPoint.y;
                // Only a jump over 3 px on either axis counts as a real drag; smaller moves still
                // shift the margins but leave moved false, so a tap remains possible.
                if(Math.abs(moveX) > 3 || Math.abs(moveY) > 3){
                    moved = true;
                    editView.notifyDragEnd();
                }
                DebugLog.log("ViewOnTouchListener", DebugLog.isDebug() ? "ACTION_MOVE,moveX=" + moveX + "," + "moveY=" + moveY : "");
                //下面这块是用与限制移动的区域
                limitRect = editView.getLimitRect();
                if (limitRect != null) {
                    DebugLog.log("ViewOnTouchListener", DebugLog.isDebug() ? "limit.left=" + limitRect.left + ",limit.right=" + limitRect.right + ",limit.top=" + limitRect.top + "," + "limit.bottom=" + limitRect.bottom : "");
                    // A negative left edge blocks further leftward moves and a positive right edge
                    // blocks rightward ones; the vertical axis is checked on its own, so a drag
                    // can still slide along a blocked edge.
                    if (limitRect.left < 0 && moveX < 0) {
                        //超出屏幕左边,就不允许往左继续移动
                        moveX = 0;
                    } else if (limitRect.right > 0 && moveX > 0) {
                        moveX = 0;
                    }
                    if (limitRect.top < 0 && moveY < 0) {
                        moveY = 0;
                    } else if (limitRect.bottom > 0 && moveY > 0) {
                        moveY = 0;
                    }
                }
                layoutParams.leftMargin = (int) (moveX + startLeftMargin);
                layoutParams.topMargin = (int) (moveY + startTopMargin);
                targetView.setLayoutParams(layoutParams);
                // Without this reset the next delta would be added on top of margins that already
                // include this one.
                saveStartState(event);
                editView.notifyLimitChanged();
                break;
            case MotionEvent.ACTION_UP:
                // Example: a press released 150 ms later with no move over 3 px fires
                // performClick; one released at 250 ms does not.
                if(!moved && System.currentTimeMillis() - pressTime < 200){
                    v.performClick();
                }
                //下面这块是用与当子view超出屏幕的时候自动切回屏幕
                limitRect = editView.getLimitRect();
                // Each offset is negated to undo the overshoot; for example limit.left = -30 gives
                // x = 30, which moves the view 30 px right.
                if (limitRect != null) {
                    int x = 0;
                    if (limitRect.left < 0) {
                        x = -limitRect.left;
                    } else if (limitRect.right > 0) {
                        x = -limitRect.right;
                    }
                    int y = 0;
                    if (limitRect.top < 0) {
                        y = -limitRect.top;
                    } else if (limitRect.bottom > 0) {
                        y = -limitRect.bottom;
                    }
                    DebugLog.log("ViewOnTouchListener", "x=" + (x) + ",y=" + (y));
                    layoutParams.leftMargin += x;
                    layoutParams.topMargin += y;
                    targetView.setLayoutParams(layoutParams);
                }
                break;
        }
        // Every event is consumed, so the view's own touch handling never sees them.
        return true;
    }
}
