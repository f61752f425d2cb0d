package com.xp.lormetec.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.xp.lormetec.R;

/**
 * The loading spinner (the view_loading view turning with progress_rotate_anim at a steady rate)
 * and the blank footer that keeps space under a list while its data is missing.
 */
public class EmptyViewUtils {

    public static void startLoading(View loadingView) {
        if (loadingView == null) {
            return;
        }
        Animation rotate = AnimationUtils.loadAnimation(loadingView.getContext(), R.anim.progress_rotate_anim);
        rotate.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotate);
    }

    public static void stopLoading(View loadingView) {
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

    public static void show(View loadingView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            startLoading(loadingView);
        }
    }

    public static void hide(View loadingView) {
        if (loadingView != null) {
            stopLoading(loadingView);
            loadingView.setVisibility(View.GONE);
        }
    }

    /** Adds an empty view of the given height at the end of parent and returns it. */
    public static View addFooterView(Context context, ViewGroup parent, int height) {
        if (context == null || parent == null) {
            return null;
        }
        View footer = new View(context);
        parent.addView(footer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return footer;
    }

    public static void removeFooterView(ViewGroup parent, View footer) {
        if (parent != null && footer != null) {
            parent.removeView(footer);
        }
    }
}
