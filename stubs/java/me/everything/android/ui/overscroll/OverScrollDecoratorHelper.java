// Working replacement for the over-scroll library (me.everything.android.ui.overscroll), written from
// its caller: on a RecyclerView that is already at its first or last item, a further drag moves the
// list along the drag (at a third of the finger's distance), and letting go springs it back. The
// listener hears each state (idle, dragging at the start or end side, bouncing back) and offset.
package me.everything.android.ui.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private OverScrollDecoratorHelper() {
    }

    public static IOverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation) {
        BounceDecor decor = new BounceDecor(recyclerView, orientation == ORIENTATION_HORIZONTAL);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnTouchListener(decor);
        return decor;
    }

    private static final class BounceDecor implements IOverScrollDecor, View.OnTouchListener {
        private static final float DRAG_RATIO = 3f;
        private static final int BOUNCE_MS = 300;

        private final RecyclerView view;
        private final boolean horizontal;
        private IOverScrollUpdateListener listener;
        private int state = STATE_IDLE;
        private float lastPos;
        private boolean hasLast;
        private ValueAnimator bounce;

        BounceDecor(RecyclerView view, boolean horizontal) {
            this.view = view;
            this.horizontal = horizontal;
        }

        @Override
        public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
            this.listener = listener;
        }

        private float offset() {
            return horizontal ? view.getTranslationX() : view.getTranslationY();
        }

        private void setOffset(float offset) {
            if (horizontal) {
                view.setTranslationX(offset);
            } else {
                view.setTranslationY(offset);
            }
        }

        private void update(int newState, float offset) {
            state = newState;
            if (listener != null) {
                listener.onOverScrollUpdate(this, newState, offset);
            }
        }

        private boolean atStart() {
            return horizontal ? !view.canScrollHorizontally(-1) : !view.canScrollVertically(-1);
        }

        private boolean atEnd() {
            return horizontal ? !view.canScrollHorizontally(1) : !view.canScrollVertically(1);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float pos = horizontal ? event.getX() : event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastPos = pos;
                    hasLast = true;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    if (!hasLast) {
                        lastPos = pos;
                        hasLast = true;
                        return false;
                    }
                    float delta = (pos - lastPos) / DRAG_RATIO;
                    lastPos = pos;
                    float current = offset();
                    if (state == STATE_IDLE || state == STATE_BOUNCE_BACK) {
                        if (delta > 0 && atStart()) {
                            cancelBounce();
                            update(STATE_DRAG_START_SIDE, current);
                        } else if (delta < 0 && atEnd()) {
                            cancelBounce();
                            update(STATE_DRAG_END_SIDE, current);
                        } else {
                            return false;
                        }
                    }
                    float next = current + delta;
                    if ((state == STATE_DRAG_START_SIDE && next <= 0) || (state == STATE_DRAG_END_SIDE && next >= 0)) {
                        setOffset(0);
                        update(STATE_IDLE, 0);
                        return false;
                    }
                    setOffset(next);
                    update(state, next);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    hasLast = false;
                    if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                        bounceBack();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        private void cancelBounce() {
            if (bounce != null) {
                bounce.cancel();
                bounce = null;
            }
        }

        private void bounceBack() {
            float from = offset();
            update(STATE_BOUNCE_BACK, from);
            bounce = ValueAnimator.ofFloat(from, 0f);
            bounce.setDuration(BOUNCE_MS);
            bounce.setInterpolator(new DecelerateInterpolator());
            bounce.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    setOffset(value);
                    if (listener != null) {
                        listener.onOverScrollUpdate(BounceDecor.this, STATE_BOUNCE_BACK, value);
                    }
                }
            });
            bounce.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (state == STATE_BOUNCE_BACK) {
                        update(STATE_IDLE, 0);
                    }
                }
            });
            bounce.start();
        }
    }
}
