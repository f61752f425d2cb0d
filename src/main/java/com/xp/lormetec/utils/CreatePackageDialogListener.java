/*
 * Handles the confirm and cancel buttons of the new-package dialog. onConfirm wraps the entered
 * name in a join point and a CreatePackageClosure and hands them to the sensitive-word aspect. The
 * closure runs only when the aspect invokes it, and it then calls createExpPackage, which shows a
 * loading dialog and posts the request. CreatePackageRequestHandler receives the reply through the
 * activity and listener fields. onCancel closes the dialog stored in CreatePackageDialogs.
 */
package com.xp.lormetec.utils;

import com.aop.sensitiveword.CheckSensitiveWordAspectJ;
import com.lormetec.annonation.aspect.CheckSensitiveWordAnnotation;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.request.CreateSelfExpPackageRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;

final class CreatePackageDialogListener implements DialogUtils.EditAndCheckListener {
    private static JoinPoint.StaticPart onConfirmStaticPart = null;
    final BaseActivity activity;
    final CreatePackageDialogs.CreatePackageListener listener;

    static {
        initStaticParts();
    }

    CreatePackageDialogListener(BaseActivity act, CreatePackageDialogs.CreatePackageListener crePackageListener) {
        activity = act;
        listener = crePackageListener;
    }

    /**
     * The loading dialog shown here is hidden by CreatePackageRequestHandler on both success and
     * failure. The name goes into the request body under the key "name", and isCheck travels with
     * the handler.
     */
    static final void createExpPackage(CreatePackageDialogListener dialogListener, boolean isCheck, String s, JoinPoint joinPoint) {
        dialogListener.activity.showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("name",s);
        CreateSelfExpPackageRequest req=(CreateSelfExpPackageRequest)RequestClientFactory.createRequestClient(64);
        req.setRequestHandler(new CreatePackageRequestHandler(dialogListener, isCheck));
        req.postJsonData(false,	MakePicConfig.getConfig().getApp(),params);
    }

    private static void initStaticParts() {
        Factory factory = new Factory("CreateExpPackageManager.java", CreatePackageDialogListener.class);
        // Builds once, in the static initializer, the static join-point description that onConfirm
        // reuses for every call.
        onConfirmStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOkCilcked", "com.xp.lormetec.utils.CreateExpPackageManager$1", "boolean:java.lang.String", "isCheck:result", "", "void"), 37);
    }

    @Override
    public void onCancel() {
        // Clearing the shared field after closing makes repeated calls harmless no-ops, and lets
        // the next showCreatePackageDialog start fresh.
        if (CreatePackageDialogs.dialog != null) {
            CreatePackageDialogs.dialog.cancel();
            CreatePackageDialogs.dialog.dismiss();
            CreatePackageDialogs.dialog = null;
        }
    }

    @Override
    @CheckSensitiveWordAnnotation
    public void onConfirm(boolean flag, String s) {
        try {
            // 经敏感词检查切面处理后, 由 CreatePackageClosure 回调 createExpPackage
            JoinPoint joinPoint = Factory.makeJP(onConfirmStaticPart, this, this, Conversions.booleanObject(flag), s);
            CheckSensitiveWordAspectJ.aspectOf().checkSensitiveWord(new CreatePackageClosure(new Object[] {
               this, Conversions.booleanObject(flag), s, joinPoint
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Because the generic cast is erased, checked throwables from the aspect pass through
     * unchanged, without being wrapped, even though onConfirm declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
