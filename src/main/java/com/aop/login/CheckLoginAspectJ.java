/*
 * Lets a method marked with CheckLoginAnnotation run only for a logged-in user, and also requires
 * a bound phone when the annotation asks for it. Three methods are excluded by the pointcut.
 * checkLogin reads loginType and needCheckPhone from the annotation, then either proceeds at once
 * or passes the join point to a phone-binding or login flow in IPresenter. The success callback of
 * that flow proceeds later. The static block creates the one shared instance that aspectOf
 * returns, and keeps the cause if creating it throws.
 */
package com.aop.login;

import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.presenter.IPresenter;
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
 * 检查 是否 登录
 */
@Aspect
public class CheckLoginAspectJ {
    private static final String TAG = "CheckLoginAspectJ";
    // AspectJ 单例
    public static CheckLoginAspectJ ajc$perSingletonInstance = null;
    /**
     * Keeps whatever the static initializer caught, so aspectOf can report why no instance exists.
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
        ajc$perSingletonInstance = new CheckLoginAspectJ();
    }

    /**
     * Returns the shared instance, or throws NoAspectBoundException with ajc$initFailureCause as
     * its cause when the instance is null.
     */
    public static CheckLoginAspectJ aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.aop.login.CheckLoginAspectJ", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * True once the static block has stored an instance.
     */
    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    //定义Pointcut
    // Methods woven by hand in the source (their bodies call aspectOf()) are left out, so
    // nothing is checked twice.
    @Pointcut("execution(@com.lormetec.annonation.aspect.CheckLoginAnnotation * *(..))"
            + " && !execution(* com.xp.lormetec.receiver.JpushReceiver.openMsgCenter(..))"
            + " && !execution(* com.xp.lormetec.ui.presenter.MakePicSharePresenter.save(..))"
            + " && !execution(* com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter.publish(..))")
    public void executionCheckLogin() {
    }

    //定义advice
    @Around("executionCheckLogin()")
    public Object checkLogin(final ProceedingJoinPoint tempJoinPoint) throws Throwable {
        // The real message is built only when debug logging is on; otherwise an empty string is
        // logged.
        DebugLog.log(TAG, DebugLog.isDebug() ? "checkLogin" : "");
        if (tempJoinPoint != null) {
            // The pointcut matches only the execution of methods carrying CheckLoginAnnotation, so
            // the annotation is read from the intercepted method to get its two settings.
            MethodSignature signature = (MethodSignature) tempJoinPoint.getSignature();
            Method method = signature.getMethod();
            CheckLoginAnnotation annotation = method.getAnnotation(CheckLoginAnnotation.class);
            final int loginType = annotation.loginType();
            final boolean needCheckPhone = annotation.needCheckPhone();
            // Login state is read from the global config on every call, so a login finished in an
            // earlier callback counts the next time.
            if (MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn()) {
                //已经登陆
                if (!needCheckPhone) {
                    //不需要检查绑定手机号，直接通过
                    return tempJoinPoint.proceed();
                } else {
                    // Both checks passed, so the original method runs now and its result goes back
                    // to the caller; this is the only path that returns a real value.
                    if (IPresenter.isPhoneBind()) {
                        //绑定了手机号，通过
                        return tempJoinPoint.proceed();
                    } else {
                        //1：未绑定手机号，需要显示绑定手机号界面
                        BaseActivity topActivity = MakePicConfig.getConfig().getApp()
                                .getTopActivity();
                        // With no activity on top there is nowhere to show the binding screen, so
                        // the method is dropped and null is returned.
                        if (topActivity != null) {
                            IPresenter.LoginSuccHandler handler = new IPresenter.LoginSuccHandler(
                                    new RequestHandler() {
                                        @Override
                                        public void onHandlerSucc(Object... args) {
                                            if (tempJoinPoint != null) {
                                                try {
                                                    // The original method resumes here only after
                                                    // binding succeeds; checkLogin has already returned
                                                    // null, so this result is discarded and any
                                                    // exception is only printed.
                                                    tempJoinPoint.proceed();
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // A failed binding leaves the original method unrun.
                                        @Override
                                        public void onHandlerFail(Object... args) {
                                        }
                                    }, loginType);
                            IPresenter.checkBindPhone(topActivity, handler, true);
                        }
                    }
                }
            } else {
                //显示登陆界面
                ExecuteFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The login window is opened from a task given to ExecuteFactory, so
                        // checkLogin returns null before the user has answered.
                        if (tempJoinPoint != null) {
                            IPresenter.showLoginWinAOP(new ILoginHandler() {
                                @Override
                                public void onLoginFail() {
                                    // A failed login only logs; the original method is not run.
                                    DebugLog.log(TAG,
                                            DebugLog.isDebug() ? "on login fail" : "");

                                }

                                @Override
                                public void onLoginSucc() {
                                    DebugLog.log(TAG,
                                            DebugLog.isDebug() ? "onLoginSucc weakReference.get = " + tempJoinPoint : "");
                                    if (tempJoinPoint != null) {
                                        try {
                                            // After a successful login the original method runs
                                            // with its original arguments; its return value is
                                            // discarded.
                                            tempJoinPoint.proceed();
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }, loginType, needCheckPhone);
                        }
                    }
                });
            }

        }
        // Every path that does not proceed right away ends here, so the annotated method's caller
        // sees null.
        return null;
    }

}
