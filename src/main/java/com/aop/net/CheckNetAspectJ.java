/*
 * Blocks a method marked with CheckNetAnnotation while the device has no network. In that case
 * checkNet shows a no-network toast and returns null instead of running the method. Otherwise it
 * proceeds and passes the method's own result back. The static block builds the single instance
 * that aspectOf returns, and records any failure for the NoAspectBoundException it throws.
 */
package com.aop.net;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 *
 * 检查 网络
 */
@Aspect
public class CheckNetAspectJ {
    private static final String TAG = "CheckNetAspectJ";
    // AspectJ 单例
    public static CheckNetAspectJ ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new CheckNetAspectJ();
    }

    public static CheckNetAspectJ aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.aop.net.CheckNetAspectJ", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    //定义Pointcut
    @Pointcut("execution(@com.lormetec.annonation.aspect.CheckNetAnnotation * *(..))")
    public void executionCheckNet() {
    }

    //定义advice
    @Around("executionCheckNet()")
    public Object checkNet(final ProceedingJoinPoint tempJoinPoint) throws Throwable {
        // Connectivity is checked with the application object on every call, so the result
        // reflects the state at the moment of the call.
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(R.string.no_network_connected_toast);
            return null;
        }
        //执行原有方法
        if (tempJoinPoint != null) {
           // Only this branch hands the original method's value back to its caller.
           return  tempJoinPoint.proceed();
        }
        return null;
    }
}
