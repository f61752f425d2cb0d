/*
 * Requests runtime permissions and reports the outcome through PermissionCallback. If the primary
 * checker already passes, onGranted fires at once; below Android M the caller gets onDenied; on M
 * and later a wrapper callback is attached to the activity by reflection and then the system
 * dialog is shown. The wrapper re-checks a grant with the secondary checker, so a system grant the
 * probes reject still ends in onDenied.
 */
package com.xp.lormetec.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.xp.lormetec.permission.check.CompositePermissionChecker;

import java.lang.reflect.Method;

public class PermissionRequester {
    private static void requestSystemPermissions(Activity activity, int reqCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, reqCode);
    }

    public static void requestPermissions(final FragmentActivity activity, final PermissionRequester.PermissionCallback callback, int requestCode, final String... permissions) {
        if(activity != null) {
            SystemClock.uptimeMillis();
            // Only the primary checker decides here, not the composite check.
            if(hasAllPermissions(activity, permissions)) {
                if(callback != null) {
                    callback.onGranted();
                }
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // 通过反射注册权限请求结果回调
                    Method method = activity.getClass().getMethod("setRequestPerMissionListener", new Class[]{PermissionRequester.PermissionCallback.class});
                    method.invoke(activity, new Object[]{new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // A grant reported by the activity counts only if the secondary
                            // checker also passes for every requested permission.
                            if(CompositePermissionChecker.secondaryChecker.check(activity, permissions)) {
                                if(callback != null) {
                                    callback.onGranted();
                                }
                            } else if(callback != null) {
                                callback.onDenied();
                            }

                        }

                        @Override
                        public void onDenied() {
                            if(callback != null) {
                                callback.onDenied();
                            }

                        }
                    }});
                } catch (Exception e) {
                }

                // The listener is registered before the dialog opens so it is in place when the
                // result arrives.
                requestSystemPermissions(activity, requestCode, permissions);
            } else if(callback != null) {
                callback.onDenied();
            }
        }

    }

    private static boolean hasAllPermissions(Context context, String... permissions) {
        // Delegates to the shared primary checker instance.
        return CompositePermissionChecker.primaryChecker.check(context, permissions);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
