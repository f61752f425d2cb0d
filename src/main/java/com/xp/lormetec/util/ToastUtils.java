package com.xp.lormetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.xp.lormetec.util.helper.ToastHelper;
import com.xp.lormetec.utils.Utils;

/**
 * Toasts plus the small device and package checks the app asks for. Toasts go through
 * ToastHelper; the checks that Utils holds under the same names are its own (hasFroyo,
 * getVersionCode, sleep, ...), the others reuse it.
 */
public class ToastUtils extends Utils {

    public static void show(Context context, String message) {
        ToastHelper.showToast(context, message);
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId, Object... args) {
        if (context != null) {
            show(context, context.getString(resId, args));
        }
    }

    public static boolean isJellyBeanOrLater() {
        return Utils.hasJellyBean();
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Bitmap.getAllocationByteCount exists from API 19. */
    public static boolean hasAllocationByteCount() {
        return Utils.hasKitKat();
    }

    public static boolean supportsAllocationByteCount() {
        return hasAllocationByteCount();
    }

    /** Bitmap.getByteCount exists from API 12. */
    public static boolean hasByteCount() {
        return Utils.hasHoneycombMR1();
    }

    public static boolean supportsByteCount() {
        return hasByteCount();
    }

    /** A WebView draws with a software layer before KitKat, where hardware drawing of it is unreliable. */
    public static boolean needsSoftwareLayer() {
        return !Utils.hasKitKat();
    }

    public static boolean shouldUseSoftwareLayer() {
        return needsSoftwareLayer();
    }

    public static boolean shouldUseHardwareLayer() {
        return !needsSoftwareLayer();
    }

    /** Camera.enableShutterSound exists from API 17. */
    public static boolean shouldDisableShutterSound() {
        return Utils.versionMoreThan17();
    }

    /** Two cores or fewer. */
    public static boolean isLowPerformance() {
        return Utils.getNumberOfCPUCores() <= 2;
    }

    public static String getImei(Context context) {
        return Utils.getIMEI(context);
    }

    public static String getAid(Context context) {
        return Utils.getAndroidId(context);
    }

    /** The id of the default input method, or null. */
    public static String getCurrentInputMethod(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * True when the package is installed with a version name whose leading major and minor numbers
     * (such as 8 and 1 of "8.1.2") are at least those of minVersion.
     */
    public static boolean isPackageInstalled(Context context, String packageName, float minVersion) {
        if (context == null || packageName == null) {
            return false;
        }
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        if (info == null) {
            return false;
        }
        int[] have = versionParts(info.versionName);
        int[] need = versionParts(String.valueOf(minVersion));
        return have[0] != need[0] ? have[0] > need[0] : have[1] >= need[1];
    }

    private static int[] versionParts(String version) {
        int[] result = new int[2];
        if (version == null) {
            return result;
        }
        String[] parts = version.trim().split("\\.");
        for (int i = 0; i < 2 && i < parts.length; i++) {
            String digits = parts[i].replaceAll("[^0-9]", "");
            try {
                result[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
            } catch (NumberFormatException e) {
                result[i] = 0;
            }
        }
        return result;
    }

    /** Opens this app's page in the system settings. */
    public static void openSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int bytesToInt(byte[] bytes, int from, int length) {
        return Utils.byteArrayToInt(bytes, from, length);
    }
}
