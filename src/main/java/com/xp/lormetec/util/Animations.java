/*
 * Builds new Android view animations, each with a caller-given duration in milliseconds: a pulse
 * and a scale-in that grow around the view's center, and alpha fades in either direction. Every
 * call returns a new object, so each view can start its own.
 */
package com.xp.lormetec.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * App 中的一些动画
 */
public class Animations {

    /**
     * 创建脉冲动画
     */
    public static ScaleAnimation createPulseAnimation(long duration) {
        // Grows from half size to 120% around the view's center; REVERSE only takes effect once
        // the caller sets a repeat count.
        ScaleAnimation pulseScale = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseScale.setDuration(duration);
        pulseScale.setRepeatMode(Animation.REVERSE);
        return pulseScale;
    }
    public static AlphaAnimation createFadeInAnimation(long duration) {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(duration);
        return fadeInAnimation;
    }
    public static AlphaAnimation createFadeOutAnimation(long duration) {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(1, 0);
        fadeInAnimation.setDuration(duration);
        return fadeInAnimation;
    }
    public static ScaleAnimation createScaleInAnimation(long duration) {
        // Scales both axes from 0.5 to 1.0 around the center (pivot 0.5 relative to self).
        ScaleAnimation scaleInAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleInAnimation.setDuration(duration);
        return scaleInAnimation;
    }
}
