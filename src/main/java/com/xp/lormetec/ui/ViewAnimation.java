/*
 * Plays a view animation from a resource and, when it ends, pins the view's translationY from a
 * state flag. For the top flag, true settles the view at 0 and false moves it up by its full
 * height. For the bottom flag, false moves it down by its height instead. The bottom variant also
 * forwards start and end events to an optional external listener set through setAnimationListener.
 */
package com.xp.lormetec.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nineoldandroids.view.ViewHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class ViewAnimation {
    private View mView;
    /**
     * Read only when an animation ends. With the initial value true, both the top and bottom paths
     * leave the view at translation 0.
     */
    private AtomicBoolean mBottomState = new AtomicBoolean(true);
    private AtomicBoolean mTopState = new AtomicBoolean(true);
    /**
     * Optional; null means the bottom animation reports to no one.
     */
    private Animation.AnimationListener mAnimationListener;

    public ViewAnimation(View view) {
        this.mView = view;
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    public void showTop() {
    }

    public void hideTop() {
    }

    public void showBottom() {
    }

    public void hideBottom() {
    }

    /**
     * The animation is loaded with the view's own context. Its end handler fixes the final offset.
     * For example, with a height of 120 and the top flag false, the view ends at -120, fully above
     * its laid-out position.
     */
    private void showAnim(int anim) {
        Animation animation = AnimationUtils.loadAnimation(mView.getContext(), anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mTopState.get()) {
                    ViewHelper.setTranslationY(mView, 0);
                } else {
                    ViewHelper.setTranslationY(mView, -mView.getHeight());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mView.startAnimation(animation);
    }

    /**
     * Same flow as showAnim but for the bottom edge. Example: with a height of 80 and the bottom
     * flag false, the view ends at +80, just below its laid-out spot.
     */
    private void showBottomAnim(int anim) {
        Animation animation = AnimationUtils.loadAnimation(mView.getContext(), anim);
        mView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mBottomState.get()) {
                    ViewHelper.setTranslationY(mView, 0);
                } else {
                    ViewHelper.setTranslationY(mView, mView.getHeight());
                }
                // The external listener is told only after the translation is set, so it sees the
                // view in its final position.
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
