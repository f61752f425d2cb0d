/*
 * A RecyclerView whose first child acts as a stretchable header. When the list is at the top and
 * the user drags down, the header grows by one fifth of the drag, and any OverScrollChild view
 * inside it scales up. On release, a 250 ms animation shrinks it back, and RefreshHandler gets
 * onRefresh if the header had grown by more than 80 pixels, otherwise onPullCancel. Touches that
 * arrive while the bounce runs are turned into UP, and the rest of that gesture is ignored until
 * the next DOWN.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

public class TopLineRecyclerView extends RecyclerView {

    private RefreshHandler refreshHandler;
    private ObjectAnimator bounceAnimator;
    /**
     * Set when a gesture arrives during a running bounce, so the rest of that gesture is dropped.
     * It is reset on the next DOWN.
     */
    private boolean pullHandled;
    /**
     * True from the first applyOverScroll until the bounce animation ends, so a release still
     * bounces even when deltaY is no longer positive.
     */
    private boolean stretched;

    /**
     * downY is the Y of the last DOWN. deltaY is the current drag distance from it, positive when
     * pulling down.
     */
    private float downY = -1;
    private float deltaY = -1;
    /**
     * The header's resting height in pixels. Stretching adds to it and the bounce restores it.
     */
    private int headerHeight = 0;

    public TopLineRecyclerView(Context context) {
        this(context, null);
    }

    public TopLineRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopLineRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.personal_info_view_height);
    }

    /**
     * Animates property "t", which ObjectAnimator drives through setT, from -deltaY/5 to 0. For
     * example, deltaY 400 runs from -80 to 0. setT ignores 0, so the end listener restores
     * headerHeight explicitly. A new bounce is skipped while one runs, and deltaY is zeroed after
     * the start value is captured.
     */
    private void animateBounceBack() {
        if (bounceAnimator == null || !bounceAnimator.isRunning()) {
            bounceAnimator = ObjectAnimator.ofInt(this, "t", new int[]{(int)-deltaY /5, 0});
            bounceAnimator.setDuration(250);
            bounceAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    View header = getChildAt(0);
                    header.getLayoutParams().height = headerHeight;
                    header.requestLayout();
                    stretched = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            bounceAnimator.start();
            deltaY = 0;
        }

    }

    /**
     * t is negative, so the header grows to headerHeight - t. With headerHeight 300 and t -80, the
     * height is 380 and scale is about -0.27, so the OverScrollChild view is scaled to about 1.27.
     */
    private void applyOverScroll(int t) {
        View header = getChildAt(0);
        header.getLayoutParams().height = headerHeight - t;
        header.requestLayout();
        stretched = true;
        float scale = 1f * t / headerHeight;
        if (header instanceof OverScrollChild) {
            View view = ((OverScrollChild) header).getOverScrollView();
            ViewHelper.setScaleX(view, 1 - scale);
            ViewHelper.setScaleY(view, 1 - scale);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            // DOWN is recorded in the intercept step, which a ViewGroup sees even when a child
            // later handles the gesture.
            case MotionEvent.ACTION_DOWN:
                pullHandled = false;
                downY = e.getY();
                break;

        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch during the bounce is rewritten as UP and pullHandled is set. The next check then
        // returns false for this event and for the rest of the gesture.
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            event.setAction(MotionEvent.ACTION_UP);
            pullHandled = true;
        }
        if (pullHandled && event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int t = computeVerticalScrollOffset();
        boolean consume = false;
        // Stretching happens only when the list is scrolled fully to the top.
        if (t == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    deltaY = event.getY() - downY;
                    DebugLog.info("TopLineRecyclerView", DebugLog.isDebug()?"move detalY = " + deltaY:"");
                    // A downward drag stretches the header and returns true, so RecyclerView does
                    // not scroll for this move. onPulling fires on every such move.
                    if (deltaY > 0) {
                        DebugLog.info("TopLineRecyclerView", DebugLog.isDebug()?"detalY > 0":"");
                        setT((int) -deltaY / 5);
                        if(refreshHandler != null){
                            refreshHandler.onPulling();
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (deltaY > 0 || stretched) {
                        animateBounceBack();
                    }
                    if(refreshHandler != null){
                        refreshHandler.onPullCancel();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    DebugLog.info("TopLineRecyclerView", DebugLog.isDebug()?"up detalY = " + deltaY:"");
                    if (deltaY > 0 || stretched) {
                        animateBounceBack();
                        // Uses the header's last laid-out height. With headerHeight 300, a 500px
                        // drag gives t -100 and height 400, and the extra 100 exceeds 80, so
                        // onRefresh fires.
                        if (getChildAt(0).getHeight() - headerHeight > 80) {
                            if(refreshHandler != null){
                                refreshHandler.onRefresh();
                            }
                        } else {
                            if(refreshHandler != null){
                                refreshHandler.onPullCancel();
                            }
                        }
                    } else {
                        if(refreshHandler != null){
                            refreshHandler.onPullCancel();
                        }
                    }
                    break;
            }
        }
        if (!consume) {
            consume = super.onTouchEvent(event);
        }
        return consume;
    }

    public void setRefreshHandler(RefreshHandler refreshHandler){
        this.refreshHandler = refreshHandler;
    }

    //用于动画移动控件使用
    public void setT(int t) {
        if (t < 0) {
            applyOverScroll(t);
        }
    }

    /**
     * Implemented by the header when part of it should scale during the stretch.
     */
    public interface OverScrollChild {
        View getOverScrollView();
    }


    /**
     * onPulling fires on each downward move at the top. On UP, onRefresh or onPullCancel is chosen
     * by the stretch size, and on CANCEL onPullCancel always fires.
     */
    public interface RefreshHandler {
        void onRefresh();

        void onPullCancel();

        void onPulling();
    }
}
