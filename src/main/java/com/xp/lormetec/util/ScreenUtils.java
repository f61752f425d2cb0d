/*
 * Holds screen metrics, and layout sizes derived from them, in static fields that initScreenSize
 * overwrites from the activity's display. Until it runs, the fields keep fixed defaults based on a
 * 720 by 1080 screen. Callers read the fields directly, so initScreenSize must run before any code
 * that needs the real display sizes.
 */
package com.xp.lormetec.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

public class ScreenUtils {
	public static int screenWidth = 720;
	public static int screenHeight = 1080;
	public static int dialogWidth = 640;
	public static int dialogHeight = 960;
	public static float screenDensity = 1;
	public static int screenDpi = 320;
	/**
	 * Integer division: with the defaults, 1080 × 3 / 720 = 4.
	 */
	public static int linearItemHeight = screenHeight * 3 / screenWidth;
	/**
	 * With the defaults, 3240 / 240 = 13, and times 3 gives 39.
	 */
	public static int gridItemHeight = screenHeight * 3 / (screenWidth / 3) * 3;
	public static int staggeredItemHeight = screenHeight * 3 / (screenWidth / 2);
	public static int spanCount = 3;
	/**
	 * The content height under the status bar and the title bar, for full-page placeholders.
	 */
	public static int struedHeight = screenHeight;
	
	public static void initScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
		screenDpi = dm.densityDpi;
		// The cast truncates the float product to int, e.g. 3 × 2.75 = 8. The
		// result is then clamped to 3..9.
		spanCount = (int) (3 * screenDensity);
		if(spanCount > 9) {
			spanCount = 9;
		}
		if(spanCount < 3) {
			spanCount = 3;
		}
		// Screens no larger than 480 by 800 get dialogs at four fifths of each side, larger ones
		// at three fifths; for example, 1080 × 1920 gives 648 × 1152.
		if (screenWidth <= 480 && screenHeight <= 800) {
			dialogWidth = screenWidth * 4 / 5;
			dialogHeight = screenHeight * 4 / 5;
		}else {
			dialogWidth = screenWidth * 3 /5;
			dialogHeight = screenHeight * 3 /5;
		}
		linearItemHeight = screenHeight * 3 / screenWidth;
		// Each step truncates: for 1080 × 1920, 5760 / 360 = 16, and times 3 gives 48.
		gridItemHeight = screenHeight * 3 / (screenWidth / 3) * 3;
		// For 1080 × 1920, 5760 / 540 = 10, and times 2 gives 20.
		staggeredItemHeight = screenHeight * 3 / (screenWidth / 2) * 2;
		DebugLog.debug("ScreenUtils", DebugLog.isDebug() ? "SCREEN_WIDTH = " + screenWidth + ", SCREEN_HEIGHT = " + screenHeight + ", SCREEN_DENSITY = " + screenDensity + ", SCREEN_DPI = " + screenDpi : "");
		DebugLog.debug("ScreenUtils", DebugLog.isDebug() ? "LINEAR_ITEM_HEIGHT = " + linearItemHeight + ", GRID_ITEM_HEIGHT = " + gridItemHeight + ", STAGGERED_ITEM_HEIGHT = " + staggeredItemHeight : "");
		// Subtracts the status bar height and the top bar dimension from the full screen height.
		struedHeight = screenHeight - StatusBarUtils.getStatusBarHeight(activity)
				- activity.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
		getNavigationBarHeight(activity);
	}
	
	public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the framework dimension by name. If it is not found the id is 0, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                                                 "dimen", "android");
        
        int height = resources.getDimensionPixelSize(resourceId);
        DebugLog.debug("ScreenUtils", DebugLog.isDebug() ? "getNavigationBarHeight = " + height : "");
        
        return height;
    }
}
