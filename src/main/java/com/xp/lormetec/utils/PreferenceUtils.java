package com.xp.lormetec.utils;

import android.content.Context;

/**
 * One-time flags of the make tab and the personal page, kept in the app's main preferences.
 */
public class PreferenceUtils {

    private static final String MAKE_GIF_VIEWED = "make_gif_viewed";
    private static final String EXP_GUIDE_NEEDED = "exp_guide_needed";

    /** False until the make-gif entry has been seen, so its "new" mark shows. */
    public static boolean isMakeGifViewed(Context ctx) {
        return SharedPreferencesUtils.getPrefs(ctx).getBoolean(MAKE_GIF_VIEWED, false);
    }

    /** True until the create-expression guide has been shown. */
    public static boolean isExpGuideNeeded(Context ctx) {
        return SharedPreferencesUtils.getPrefs(ctx).getBoolean(EXP_GUIDE_NEEDED, true);
    }

    public static void setExpGuideNeeded(Context ctx, boolean needed) {
        SharedPreferencesUtils.getPrefs(ctx).edit().putBoolean(EXP_GUIDE_NEEDED, needed).apply();
    }
}
