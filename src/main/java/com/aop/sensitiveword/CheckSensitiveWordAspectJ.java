/*
 * Holds back a method marked with CheckSensitiveWordAnnotation until its first String argument
 * passes a server-side sensitive-word check. checkSensitiveWord finds that argument and proceeds
 * at once when there is none or it is empty. When offline, it shows a toast and returns null.
 * Otherwise it passes the word and the join point to checkWordIsSensitive, which posts a
 * SensitiveWordCheckRequest. The success handler of that request runs the original method only
 * when the server answers with an empty list.
 */
package com.aop.sensitiveword;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.nclient.SensitiveWordCheckRequest;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 *
 * 检查是否含有 敏感词
 */
@Aspect
public class CheckSensitiveWordAspectJ {
    private static final String TAG = "CheckSensitiveWordAspectJ";
    // AspectJ 单例
    public static CheckSensitiveWordAspectJ ajc$perSingletonInstance = null;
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
        ajc$perSingletonInstance = new CheckSensitiveWordAspectJ();
    }

    /**
     * Returns the shared instance, or throws with the stored cause when it is null.
     */
    public static CheckSensitiveWordAspectJ aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.aop.sensitiveword.CheckSensitiveWordAspectJ", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    //定义Pointcut
    // Methods woven by hand in the source (their bodies call aspectOf()) are left out, so
    // nothing is checked twice.
    @Pointcut("execution(@com.lormetec.annonation.aspect.CheckSensitiveWordAnnotation * *(..))"
            + " && !execution(* com.xp.lormetec.nui.activity.ShenpeituActivity.openShenpeituResultActivity(..))"
            + " && !execution(* com.xp.lormetec.widget.view.dialogfragment.WorkMakeDialogFragment.addText(..))"
            + " && !execution(* com.xp.lormetec.utils.CreatePackageDialogListener.onConfirm(..))")
    public void executionCheckSensitiveWord() {
    }

    //定义advice
    @Around("executionCheckSensitiveWord()")
    public Object checkSensitiveWord(final ProceedingJoinPoint joinPoint) throws Throwable {
        DebugLog.log(TAG, DebugLog.isDebug() ? "checkLogin" : "");
        if (joinPoint != null) {
            Object[] args = joinPoint.getArgs();
            Object object;
            String word = "";
            // Only the first String argument is checked; later Strings and null arguments are
            // ignored. Example: arguments (5, null, "hi", "yo") give word "hi".
            for (int i = 0, len = args.length; i < len; i++) {
                object = args[i];
                DebugLog.log(TAG, DebugLog.isDebug() ? "object = " + object + ", type = " + (object == null ? "null" : object.getClass().getName()) : "");
                if (object instanceof String) {
                    word = object.toString();
                    break;
                }
            }
            // An empty or missing string means nothing to check, so the method runs at once and
            // its result is returned.
            if (StringUtils.isEmpty(word)) {
                //如果没有获取到字符串参数  不进行校验
                return joinPoint.proceed();
            }
            // Offline the check cannot be made, so the method is skipped rather than run without a
            // check.
            if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                AppUtils.showToast(R.string.no_network_connected_toast);
                return null;
            }
            //检查敏感字词
            checkWordIsSensitive(word, joinPoint);
        }
        // Once the word has been sent for checking, the caller gets null and the method, if
        // allowed, runs later inside the request callback.
        return null;
    }

    /**
     * 检查是否含有敏感词
     *
     * @param word 要检查的词
     */
    private void checkWordIsSensitive(String word, final ProceedingJoinPoint joinPoint) {
        // An empty word returns without sending a request, and so without ever running the
        // original method.
        if (StringUtils.isEmpty(word)) {
            return;
        }
        DebugLog.log(TAG, DebugLog.isDebug() ? "checkWordIsSensitive word = " + word : "");
        SensitiveWordCheckRequest request = new SensitiveWordCheckRequest();
        Map<String, String> params = new HashMap<>();
        params.put("word", word);
        request.setParams(params);
        request.setHandler(new RequestHandler() {
            @Override
            public void onHandlerSucc(Object... args) {
                // The first callback argument must be a List of matched words; a missing argument
                // or any other type leaves the method unrun.
                if (args != null && args.length > 0) {
                    Object object = args[0];
                    if (object instanceof List) {
                        List<String> list = (List<String>) object;
                        //存在敏感词   不执行后面的代码
                        if (list.size() == 0) {
                            // This is reached only when the list is empty, meaning no sensitive
                            // word was found, so the original method proceeds; its result is
                            // discarded and any exception is only printed.
                            if (joinPoint != null) {
                                try {
                                    //执行原有方法
                                    joinPoint.proceed();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // A failed request leaves the original method unrun.
            @Override
            public void onHandlerFail(Object... args) {
            }
        });
        // The word is passed to processResult before requestPost sends the request.
        request.processResult(word);
        request.requestPost(false);
    }

}
