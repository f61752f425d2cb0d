// Working replacement for the keyboard library's package helper (com.tencent.qqpinyin.thirdexpress.library.util):
// installed packages, their version, the default input method, and installing a downloaded apk.
package com.tencent.qqpinyin.thirdexpress.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;

public final class PackageUtils {
    private PackageUtils() {
    }

    /** Whether the package is installed. */
    public static boolean isPackageInstalling(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** The package's version name, or null when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }

    /** Whether the default input method belongs to the package. */
    public static boolean isDefaultInput(Context context, String packageName) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return id != null && packageName != null && id.startsWith(packageName + "/");
    }

    /** The package installer's intent for the apk at path (none named while the download has no path yet). */
    public static Intent getInstallApkIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (path != null) {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void installApk(Context context, String path) {
        context.startActivity(getInstallApkIntent(path));
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
