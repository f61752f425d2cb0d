package com.xp.lormetec.utils;

import android.content.Context;

/**
 * Whether the picture detail page's help mask has been shown once.
 */
public class SettingUtils {

    private static final String SCAN_DETAIL_MASK_SHOWN = "scan_detail_mask_shown";

    public static boolean isScanDetailMaskShown(Context ctx) {
        return SharedPreferencesUtils.getPrefs(ctx).getBoolean(SCAN_DETAIL_MASK_SHOWN, false);
    }

    public static void setScanDetailMaskShown(Context ctx) {
        SharedPreferencesUtils.getPrefs(ctx).edit().putBoolean(SCAN_DETAIL_MASK_SHOWN, true).apply();
    }
}
