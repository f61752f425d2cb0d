/*
 * Scales or rotates a container view from a touch on one of its handle views, changing the
 * container's layout params or its rotation. ACTION_DOWN stores the container's size, margins,
 * rotation and center, plus the touch point in the parent's coordinates. On ACTION_MOVE a touch on
 * mBtnScale resizes the container around a fixed center, step by step and bounded by the
 * TouchEditView's minimum size and limit check. Any other view rotates the container by the angle
 * between the press point and the current point, measured around the stored center. The static
 * helpers rotate a point about a center and measure distances with two-decimal truncation.
 */
package com.xp.lormetec.widget.view.touchedit;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.widget.view.editimage.FloatPoint;

public class WhirlingListener implements View.OnTouchListener {
    private TouchEditView mTouchEditView;
    private View mViewContainer;
    private View mBtnScale;
    private FrameLayout.LayoutParams mParams;
    // 组件中心点
    private FloatPoint mCenterPoint;
    private FloatPoint mStartPoint;
    private int mStartWidth;
    private int mStartHeight;
    private int mStartLeftMargin;
    private int mStartTopMargin;
    private double mLastAngle;
    /**
     * Truncated to an int, so any fractional part of the rotation is dropped when a gesture
     * starts.
     */
    private int mStartRotation;
    /**
     * Touch position inside the handle at the last accepted scale step; each new step measures its
     * movement from here.
     */
    float touchOffsetX;
    float touchOffsetY;

    public WhirlingListener(TouchEditView touchEditView, View ViewContainer, View btnScale) {
        mTouchEditView = touchEditView;
        mViewContainer = ViewContainer;
        mBtnScale = btnScale;
        initSizes();
    }

    /**
     * Truncates to two decimals, not rounds: sqrt(2) = 1.41421 becomes 141 after scaling and cast,
     * and so 1.41.
     */
    public static float distance(FloatPoint p1, FloatPoint p2) {
        double a = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
                * (p1.y - p2.y));
        int b = (int) (a * 100);
        return b / 100f;
    }

    /**
     * Adds the view's left and top to the event's view-local coordinates, which gives the point in
     * the coordinates of that view's parent.
     */
    private FloatPoint getTouchPoint(View v, MotionEvent event) {
        DebugLog.log("test", "lp.leftMargin=" + v.getLeft());
        DebugLog.log("test", "event.getX()=" + event.getX());
        FloatPoint floatPoint = new FloatPoint(v.getLeft()
                + event.getX(), v.getTop() + event.getY());
        return floatPoint;
    }

    /**
     * Gets the polar angle of A around O from acos of the x offset over the radius, taking the
     * sign from the y comparison. It subtracts that angle from the given degrees and truncates the
     * result to ints; rotatePointForward below mirrors this by adding the angle instead.
     */
    public static FloatPoint rotatePointReverse(FloatPoint O, FloatPoint A, float nRotateDegree) {
        final double fPI = 3.14159265359;
        float OA = distance(O, A);
        double nArc = ((double) nRotateDegree) * fPI / 180.0;
        double cosA = Math.acos((A.x - O.x) / OA);
        if (A.y > O.y) {
            cosA = -cosA;
        }
        int x = (int) (O.x + OA * Math.cos(nArc - cosA));
        int y = (int) (O.y + OA * Math.sin(nArc - cosA));
        return new FloatPoint(x, y);

    }

    private int minWidth;
    private int minHeight;

    /**
     * Runs once from the constructor, so the params reference and the minimum sizes read here stay
     * fixed for the listener's lifetime.
     */
    @SuppressLint("NewApi")
    private void initSizes() {
        if (mParams == null) {
            mParams = (FrameLayout.LayoutParams) mViewContainer.getLayoutParams();
        }
        minWidth = mTouchEditView.getMinWidth();
        minHeight = mTouchEditView.getMinHeight();
    }

    /**
     * Center in the parent's coordinates, from the container's current bounds; integer halving
     * drops half a pixel for odd sizes.
     */
    private FloatPoint getCenter() {
        int px = mViewContainer.getLeft() + mViewContainer.getWidth() / 2;
        int py = mViewContainer.getTop() + mViewContainer.getHeight() / 2;
        return new FloatPoint(px, py);
    }

    public static FloatPoint rotatePointForward(FloatPoint O, FloatPoint A, float nRotateDegree) {
        final double fPI = 3.14159265359;
        float OA = distance(O, A);
        double nArc = ((double) nRotateDegree) * fPI / 180.0;
        double cosA = Math.acos((A.x - O.x) / OA);
        if (A.y < O.y) {
            cosA = -cosA;
        }
        int x = (int) (O.x + OA * Math.cos(nArc + cosA));
        int y = (int) (O.y + OA * Math.sin(nArc + cosA));
        return new FloatPoint(x, y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mStartPoint = getTouchPoint(v, event);
                mStartWidth = mViewContainer.getWidth();
                mStartHeight = mViewContainer.getHeight();
                mStartLeftMargin = mParams.leftMargin;
                mStartTopMargin = mParams.topMargin;
                mStartRotation = (int) mViewContainer.getRotation();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                mCenterPoint = getCenter();
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                DebugLog.log("ViewOnWhirlingListener", "ACTION_POINTER_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                DebugLog.log("ViewOnWhirlingListener", "ACTION_MOVE");
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Jitter filter: moves under 5 px on both axes since the last recorded raw point
                // are ignored. Only the scale branch moves that point forward, so rotation is
                // filtered against the press position.
                if (lastRawX != -1 && Math.abs(rawX - lastRawX) < 5 && Math.abs(rawY - lastRawY) < 5) {
                    DebugLog.log("ViewOnWhirlingListener", "Math.abs(rawX - lastX) < 5 && Math.abs(rawY - lastY) < 5");
                    break;
                }
                FloatPoint O = mCenterPoint;
                FloatPoint A = mStartPoint;
                FloatPoint B = getTouchPoint(v, event);
                float OA = distance(O, A);
                float OB = distance(O, B);
                DebugLog.log("ViewOnWhirlingListener", "O=" + O.toString());
                DebugLog.log("ViewOnWhirlingListener", "A=" + A.toString());
                DebugLog.log("ViewOnWhirlingListener", "B=" + B.toString());

                float tempAngle = mStartRotation;
                if (v == mBtnScale) {
                    float ox = event.getX();
                    float oy = event.getY();
                    float originScale = mTouchEditView.getScale();
                    DebugLog.log("ViewOnWhirlingListener", DebugLog.isDebug() ? "scale=" + originScale : "");
                    // Finger movement inside the handle since the last accepted step; p keeps
                    // whichever axis moved more, with its sign.
                    FloatPoint touchTransferP = new FloatPoint(ox - touchOffsetX, oy - touchOffsetY);
                    float p;
                    if (Math.abs(touchTransferP.x) > Math.abs(touchTransferP.y)) {
                        p = touchTransferP.x;
                    } else {
                        p = touchTransferP.y;
                    }
                    DebugLog.log("ViewOnWhirlingListener", DebugLog.isDebug() ? "Math.abs(p)=" + Math.abs(p) : "");
                    if (Math.abs(p) < 5) {
                        break;
                    }

                    int newWidth;
                    int newHeight;
                    int isWidthDominate = 1;//0时二者相近，1时认为宽是主导位移量(水平拖动)，-1时认为高是主导位移量(垂直拖动)
                    // Example: dx = 12, dy = 4 differ by 8, so width dominates; dx = 6, dy = -5
                    // differ by 1, so both count as equal (0).
                    if (Math.abs(Math.abs(touchTransferP.x) - Math.abs(touchTransferP.y)) < 2) {
                        isWidthDominate = 0;
                    } else if (Math.abs(touchTransferP.x) < Math.abs(touchTransferP.y)) {
                        isWidthDominate = -1;
                    }
                    // A positive scale keeps the aspect ratio. Example: scale 2, width 200 and p =
                    // 12 give width 212 and height 106. In the equal or height-dominated case p
                    // drives the height and the width follows.
                    if (originScale > 0) {
                        if (isWidthDominate == 1) {
                            newWidth = (int) (mStartWidth + p);
                            newHeight = (int) (newWidth / originScale);
                        } else {
                            newHeight = (int) (mStartHeight + p);
                            newWidth = (int) (newHeight * originScale);
                        }
                    } else if (isWidthDominate == 1) {
                        newWidth = (int) (mStartWidth + touchTransferP.x);
                        newHeight = mStartHeight;
                    } else if (isWidthDominate == -1) {
                        newHeight = (int) (mStartHeight + touchTransferP.y);
                        newWidth = mStartWidth;
                    } else {
                        newWidth = (int) (mStartWidth + touchTransferP.x);
                        newHeight = (int) (mStartHeight + touchTransferP.y);
                    }
                    DebugLog.log("ViewOnWhirlingListener", DebugLog.isDebug() ? "newWidth=" + newWidth + ",newHeight=" + newHeight : "");
                    DebugLog.log("ViewOnWhirlingListener", DebugLog.isDebug() ? "holdValueW=" + minWidth
                            + ",holdValueH=" + minHeight : "");
                    // Below the minimum the step is dropped, but the touch offset is not advanced,
                    // so the next event measures from the same point.
                    if ((newWidth < minWidth)
                            ||
                            (newHeight < minHeight)) {
                        mTouchEditView.notifyLimitChanged();
                        break;
                    }
                    DebugLog.log("ViewOnWhirlingListener", DebugLog.isDebug() ? "mTouchEditView.isToLimit()=" + mTouchEditView.isOutOfLimit() + ",p=" + p : "");
                    // Growth stops while the view is out of bounds, but a negative p can still
                    // shrink it.
                    if (mTouchEditView.isOutOfLimit()//表示放大超出区域
                            && p > 0) {//超出区域后仍允许缩小
                        break;
                    }
                    lastRawX = rawX;
                    lastRawY = rawY;
                    touchOffsetX = ox;
                    touchOffsetY = oy;
                    // Half of the size change comes off the margin to keep the center in place:
                    // width 200 to 212 moves leftMargin 6 px left. The integer division truncates
                    // odd changes, so 7 gives 3.
                    mParams.leftMargin = mStartLeftMargin - (newWidth - mStartWidth) / 2;
                    mParams.width = newWidth;
                    mParams.width = newWidth;
                    mParams.topMargin = mStartTopMargin - (newHeight - mStartHeight) / 2;
                    mParams.height = newHeight;
                    mParams.height = newHeight;
                    mViewContainer.setLayoutParams(mParams);
                    // The start values advance to the new size, so the next step resizes from here
                    // and not from the press.
                    mStartLeftMargin = mParams.leftMargin;
                    mStartWidth = newWidth;
                    mStartTopMargin = mParams.topMargin;
                    mStartHeight = newHeight;
                    mTouchEditView.notifyLimitChanged();
                    break;
                }

                /**
                 * 第一步，求出cos(A-O-B)的值，也就是旋转角∠aob的余弦值
                 */
                double comAngle = Math.acos(((A.x - O.x) * (B.x - O.x) + (A.y - O.y) * (B.y - O.y))
                        / (OA * OB)) * 180.0 / 3.14159265359;
                // acos only gives 0 to 180 degrees; the branch below decides the direction and
                // widens this to 0 up to 360.
                DebugLog.log("ViewOnWhirlingListener", "comAngle=" + comAngle);

                /**
                 * 这个时候，按道理来说，真正的角度就是这个comAngle
                 * 但是，这个comAngle的到底是cos的哪个角，，cos(a)和cos(360-a)值是一样的
                 * 所以，这里还要具体判断
                 */
                if (Double.isNaN(comAngle)) {
                    // acos越界时根据上次的角度取0或180
                    if (!(mLastAngle < 90) && !(mLastAngle > 270)) {
                        comAngle = 180;
                    } else {
                        comAngle = 0;
                    }
                } else {
                    // 通过叉积的符号判断旋转方向
                    if ((B.y - O.y) * (A.x - O.x) < (B.x - O.x) * (A.y - O.y)) {
                        comAngle = 360 - comAngle;
                    }
                }
                mLastAngle = comAngle;
                // The angle is absolute from the press and is added to the rotation at
                // ACTION_DOWN, so later moves replace earlier ones and do not add up.
                tempAngle = (float) (comAngle + mStartRotation) % 360;
                float lastDiff = mViewContainer.getRotation();
                mViewContainer.setRotation(tempAngle);
                mTouchEditView.notifyLimitChanged();
                // The rotation is tried first and then rolled back if the limit check fails, with
                // a second notify so the limit state matches the restored rotation.
                if (mTouchEditView.isOutOfLimit()) {
                    mViewContainer.setRotation(lastDiff);
                    mTouchEditView.notifyLimitChanged();
                }
                break;
        }
        // Returning false lets the handle view's own onTouchEvent handle the event as well.
        return false;
    }

    /**
     * -1 marks that no raw point is recorded; the jitter check is skipped while it holds.
     */
    float lastRawX = -1;
    float lastRawY = -1;
}
