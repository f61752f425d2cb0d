package com.xp.lormetec.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px. Every name rounds dp * density to the nearest pixel; the forms without a Context use
 * the system display metrics.
 */
public class DensityUtils {

    private static int toPx(float density, float dp) {
        return (int) (dp * density + 0.5f);
    }

    private static float density(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics().density;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return toPx(density(context), dp);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(float dp) {
        return dpToPx(null, dp);
    }
}
