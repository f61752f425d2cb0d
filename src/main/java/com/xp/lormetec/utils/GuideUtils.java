package com.xp.lormetec.utils;

import android.content.Context;

/**
 * Whether the square's publish guide is still to be shown; it starts true.
 */
public class GuideUtils {

    private static final String SHOW_PUBLISH_SQUARE_GUIDE = "show_publish_square_guide";

    public static boolean isShowPublishSquareGuide(Context ctx) {
        return SharedPreferencesUtils.getPrefs(ctx).getBoolean(SHOW_PUBLISH_SQUARE_GUIDE, true);
    }

    public static void setShowPublishSquareGuide(Context ctx, boolean show) {
        SharedPreferencesUtils.getPrefs(ctx).edit().putBoolean(SHOW_PUBLISH_SQUARE_GUIDE, show).apply();
    }
}
