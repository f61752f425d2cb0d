/*
 * Answers whether every requested permission is currently granted. Before Android M it treats all
 * of them as granted; from M on it checks each one, choosing the check method by the app's target
 * SDK.
 */
package com.xp.lormetec.permission.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import java.util.Arrays;
import java.util.List;

public final class PermissionVerifier implements PermissionChecker2
{
    /**
     * Reads the target SDK from the package manager. If the app's own package cannot be found, it
     * prints the stack trace and returns 0, which sends checks to the PermissionChecker branch.
     */
    private int getTargetSdkVersion(Context context)
    {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public boolean hasPermissions(Context context, List<String> permissions) {
        // Below M, permissions are granted at install time, so the loop is skipped and any list
        // yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            for (String perm : permissions) {

                boolean result = false;
                if (getTargetSdkVersion(context)>=Build.VERSION_CODES.M)
                {
                    result = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
                }
                else
                {
                    result = (PermissionChecker.checkSelfPermission(context, perm)== PackageManager.PERMISSION_GRANTED);
                }

                // Stops at the first denied permission; an empty list falls through to true.
                if (!result)
                    return false;
            }
        }
        return true;
    }

    @Override
    public boolean check(Context context, String...perms)
    {
        return hasPermissions(context, Arrays.asList(perms));
    }
}
