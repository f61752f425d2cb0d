/*
 * Runs a method marked with CheckPermissionAnnotation only after the permission named in that
 * annotation is granted. checkPermission reads permission, requestCode and resourceId, takes the
 * top activity from the app, and schedules a PermissionRequester request through ExecuteFactory.
 * If the permission is granted, the original method runs on the UI thread through that activity.
 * If it is denied, the activity's permission dialog is shown for resourceId. The advice itself
 * returns null in every case, and a static block creates the one instance that aspectOf returns.
 */
package com.aop.permission;

import com.lormetec.annonation.aspect.CheckPermissionAnnotation;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.permission.PermissionRequester;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 *
 * 检查 权限
 */
@Aspect
public class CheckPermissionAspectJ {
    private static final String TAG = "CheckPermissionAspectJ";
    // AspectJ 单例
    public static CheckPermissionAspectJ ajc$perSingletonInstance = null;
    /**
     * Keeps the static initializer's failure for the exception aspectOf throws.
     */
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new CheckPermissionAspectJ();
    }

    /**
     * Returns the shared instance, or throws with the stored cause when it is null.
     */
    public static CheckPermissionAspectJ aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.aop.permission.CheckPermissionAspectJ", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    //定义Pointcut
    // Methods woven by hand in the source (their bodies call aspectOf()) are left out, so
    // nothing is checked twice.
    @Pointcut("execution(@com.lormetec.annonation.aspect.CheckPermissionAnnotation * *(..))"
            + " && !execution(* com.xp.lormetec.ui.HeadChooseActivity.checkPermissionAndOpen(..))"
            + " && !execution(* com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter.openCamear(..))")
    public void executionCheckPermission() {
    }

    //定义advice
    @Around("executionCheckPermission()")
    public Object checkPermission(final ProceedingJoinPoint tempJoinPoint) throws Throwable {
        DebugLog.log(TAG, DebugLog.isDebug() ? "checkPermission" : "");
        if (tempJoinPoint != null) {
            MethodSignature signature = (MethodSignature) tempJoinPoint.getSignature();
            Method method = signature.getMethod();
            // All three settings come from the annotation on the intercepted method, so each
            // annotated method can ask for its own permission and dialog.
            CheckPermissionAnnotation annotation = method.getAnnotation(CheckPermissionAnnotation.class);
            final String permission = annotation.permission();
            final int requestCode = annotation.requestCode();
            final int resourceId = annotation.resourceId();
            // The top activity is taken once and captured by both callbacks, so they act on that
            // activity even if another one comes to the front later.
            final BaseActivity activity = MakePicConfig.getConfig().getApp().getTopActivity();
            // With no activity on top nothing is requested and the method is skipped without
            // notice.
            if (activity != null) {
                ExecuteFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The request runs inside the ExecuteFactory task, after checkPermission
                        // has already returned null.
                        PermissionRequester.requestPermissions(activity, new PermissionRequester.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                if (activity != null) {
                                    // When the permission is granted, the original method runs
                                    // through runOnUi; its result is lost and any exception is
                                    // only printed.
                                    activity.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            //执行原有方法
                                            try {
                                                tempJoinPoint.proceed();
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onDenied() {
                                if (activity != null) {
                                    activity.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            // resourceId from the annotation is passed to the
                                            // permission dialog, so each annotated method can
                                            // choose its own content.
                                            activity.showPermissionDialog(resourceId);
                                        }
                                    });
                                }

                            }
                        }, requestCode, permission);
                    }
                });
            }
        }
        return null;
    }

}
