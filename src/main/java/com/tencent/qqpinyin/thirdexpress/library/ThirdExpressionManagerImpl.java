/*
 * Lets a host activity check or import expression packs through a remote service that lives in a
 * separately installed input-method app. create() keeps the application context and a weak
 * reference to the activity, binds the service, registers a receiver for a download-dialog
 * broadcast and starts a home-key watcher. isValid, sendThirdExpressionBean and
 * sendExpressionToTab first require external storage. If the target package is missing or
 * outdated, they show a download dialog, remember the pending task in mTaskType and report a
 * status code; BootReceiver, once registered by listenInstallApk, replays that task when the
 * package is added or replaced. Otherwise calls go through the bound interface, and remote results
 * are posted to the main looper, where status codes become toasts, dialogs or follow-up activities
 * until destroy() releases everything.
 */
package com.tencent.qqpinyin.thirdexpress.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qqpinyin.thirdexpress.library.service.CheckUpdateHelper;
import com.tencent.qqpinyin.thirdexpress.library.util.DialogUtils;
import com.tencent.qqpinyin.thirdexpress.library.util.FileUtils;
import com.tencent.qqpinyin.thirdexpress.library.util.PackageUtils;
import com.tencent.qqpinyin.thirdexpress.library.util.SDCardUtils;
import com.tencent.qqpinyin.thirdparty.aidl.OnThirdExpressionListener;
import com.tencent.qqpinyin.thirdparty.aidl.ThirdExpressionBean;
import com.tencent.qqpinyin.thirdparty.aidl.ThirdExpressionInterface;
import com.tencent.qqpinyin.thirdparty.aidl.ThirdTabBean;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Also the install listener handed to DownloadDialogManager before each download dialog, so the
 * same instance receives install events for the dialogs it opened.
 */
public class ThirdExpressionManagerImpl implements DownloadDialogManager.OnInstallApkListener,
        ThirdExpressionManager {
    private static final String TAG = "ThirdExpressionManagerImpl";
    /**
     * Key under which the literal "1" is written into the extra bundle before each remote send, in
     * both processExpFullEvent and handleRemoteThirdExpress.
     */
    private static final String VERSION_SDK_KEY = "version";
    /**
     * sendExpressionToTab writes TYPE_TAB under this key, and isTab reads it back so that
     * handleRemoteThirdExpress calls the tab method of the remote interface instead of the plain
     * import.
     */
    private static final String KEY_TYPE = "type";
    private static final String TYPE_TAB = "tab";

    /** 方法任务类型 */
    private static final int TASK_TYPE_NULL = 0;
    /** 检测导入表情是否有效 */
    private static final int TASK_TYPE_CHECK_VALID = 1;
    /** 导入表情 */
    private static final int TASK_TYPE_IMPORT_EXP = 2;

    /** 弱引用的当前Activity */
    private WeakReference<Activity> mWeakReference;
    /**
     * Opened in initService under the TAG name; it holds only the "isShowDialog" flag, so isValid
     * needs create() to have run first or this field is still null.
     */
    private SharedPreferences mSharedPreferences;
    /** 上下文 */
    private Context mContext;
    /**
     * Reloaded from preferences on every isValid call and set to false once the user confirms the
     * explanation dialog, so that dialog appears until it is accepted once.
     */
    private boolean isShowDialog = true;

    /** 调用方法类型 */
    private int mTaskType;
    /**
     * 检测表情有效性时传入的包名
     */
    private String mValidPackageName;

    /**
     * Saved together with mValidPackageName so BootReceiver can rerun isValid with the same
     * arguments after the package is installed.
     */
    private OnThirdExpressionCallback mValidCallback;

    /**
     * 导入表情 Bean
     */
    private ThirdExpressionBean mThirdExpressionBean;
    /**
     * Saved by sendRealThirdExpressionBean with the bean so BootReceiver can resend, and
     * handleCallback's storage-full branch can resend, without the caller repeating the request.
     */
    private OnThirdExpressionCallback mOnThirdExpressionCallback;
    /**
     * Null until mServiceConnection.onServiceConnected runs and reset to null on disconnect, so
     * every caller checks it before use and reports 99 when it is still null.
     */
    private ThirdExpressionInterface mExpressionInterface;
    private HomeWatcher mHomeWatcher;
    /**
     * Created and registered only in listenInstallApk; destroy unregisters it when it is non-null.
     */
    private BootReceiver bootReceiver;
    /**
     * Taken from the last sent bean and passed as the id to the try screen and to the guide dialog
     * URI after a successful import.
     */
    private String mExpPkgId;
    private String mPackageName;
    /**
     * Kept in a field so the home-key listener can dismiss the explanation dialog that isValid
     * shows.
     */
    private AlertDialog mTipsDialog;
    /**
     * Recomputed on every send; true makes handleRemoteThirdExpress build a ThirdTabBean and skip
     * storing the bean itself.
     */
    private boolean mIsTab;

    /**
     * Reacts to package broadcasts; for the target package it deletes the downloaded installer
     * file and resumes whichever task was parked in mTaskType.
     */
    public class BootReceiver extends BroadcastReceiver {

        private void deleteAPKFile(Context context) {
            // Reads the path saved under the "DownloadApkService" preferences; the empty default
            // means the deleting thread does nothing.
            final String filePath = context.getSharedPreferences(
                    "DownloadApkService", Activity.MODE_PRIVATE).getString(
                    "filePath", "");

            // 删除apk省空间
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Deletion runs on its own thread so the receiver's onReceive, which runs on
                    // the main thread, is not blocked by file I/O.
                    if (!TextUtils.isEmpty(filePath)) {
                        FileUtils.deleteFile(new File(filePath));
                    }
                }
            }, "delete qqinput apk operation").start();

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {

                // 去掉 "package:" 前缀
                String pkgName = intent.getDataString().substring(8);

                // The data string has the form "package:name", eight characters of prefix, so
                // "package:com.x" gives "com.x"; any other package is ignored.
                if ("com.tencent.qqpinyin".equals(pkgName)) {
                    deleteAPKFile(context);
                    // 自动检测表情是否有效
                    if (TASK_TYPE_CHECK_VALID == mTaskType) {
                        // Rerunning isValid now normally reaches handleRealIsInvalid, which resets
                        // mTaskType to TASK_TYPE_NULL, so a later package broadcast does not
                        // repeat the check.
                        isValid(mValidPackageName, mValidCallback);
                    }
                    // 导入表情
                    else if (TASK_TYPE_IMPORT_EXP == mTaskType) {
                        // The installed branch of sendRealThirdExpressionBean likewise resets
                        // mTaskType, so the import is replayed once per pending request.
                        sendRealThirdExpressionBean(mThirdExpressionBean,
                                mOnThirdExpressionCallback);
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

            }
        }
    }

    /**
     * isLock is false when the package is missing and true when it is outdated. Exceptions are
     * printed and swallowed so the caller still reports its status code afterwards.
     */
    private void alertQQInputDownloadDialog(Activity activity, boolean isLock) {
        try {
            DownloadDialogManager.getInstance()
                    .setOnInstallApkListener(this);
            DownloadDialogManager.getInstance().alertDialog(activity,
                    "http://config.qqpy.evrovan.com/QQinput/download/dl?t=android", isLock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null before create(), after destroy() and once the activity has been garbage collected;
     * callers skip dialogs in that case.
     */
    private Activity getActivity() {
        return mWeakReference == null ? null : mWeakReference.get();
    }

    /**
     * Maps the success-family codes to a message; 9, 10, 11 and 13 get their own strings and every
     * other code, including 0, falls back to the plain success text, e.g. 10 gives
     * third_exp_32_import_success.
     */
    private int getTipsByStatusCode(int statusCode) {
        int resId = R.string.third_exp_import_success;

        if (9 == statusCode) {
            resId = R.string.third_exp_big_pic_error;
        } else if (10 == statusCode) {
            resId = R.string.third_exp_32_import_success;
        } else if (11 == statusCode) {
            resId = R.string.third_exp_1m_import_success;
        } else if (13 == statusCode) {
            resId = R.string.third_exp_1m_import_error;
        }
        return resId;
    }

    /**
     * Opens the try screen in the target package with the expression id. NEW_TASK is required
     * because the caller passes the application context, and launch failures are printed rather
     * than thrown.
     */
    private void gotoHaveTry(Context cnontext, String expPkgId) {
        try {
            Intent intent = new Intent("com.tencent.qqpinyin.intent.action.HAVE_TRY");

            intent.putExtra("expPkgId", expPkgId);
            intent.setPackage("com.tencent.qqpinyin");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cnontext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper so results arriving on binder threads, and the delayed retries, run
     * on the UI thread where toasts and dialogs may be created; only post and postDelayed are
     * used.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Forwards the code to the caller first, then gives user feedback for it; with a null callback
     * nothing happens at all. IS_DEBUG chooses between a detailed and a generic message for
     * several codes.
     */
    private void handleCallback(final OnThirdExpressionCallback callBack,
            final int statusCode) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callBack) {
                        callBack.onFinish(statusCode);
                        boolean isDebug = ConfigConstants.IS_DEBUG;
                        switch (statusCode) {
                        case 99:
                            showToast(R.string.third_exp_import_error);
                            break;
                        // 97 and 98 are the codes sendRealThirdExpressionBean reports right after
                        // opening the download dialog, so no toast is added on top.
                        case 97:
                            break;
                        case 98:
                            break;
                        case 4:
                            showToastLong(isDebug ? R.string.third_exp_connnect_fail
                                    : R.string.third_exp_req_permiss_fail);
                            break;

                        case 5:
                            showToastLong(R.string.third_exp_no_permission);
                            break;
                        case 6:
                            showToastLong(R.string.third_exp_pic_repeat);
                            break;
                        case 1:
                            showToast(isDebug ? R.string.third_exp_pic_miss
                                    : R.string.third_exp_import_error);
                            break;
                        case 2:
                            showToast(isDebug ? R.string.third_exp_lack_json
                                    : R.string.third_exp_import_error);
                            break;
                        case 3:
                            showToastLong(isDebug ? R.string.third_exp_sd_mem_not_enough
                                    : R.string.third_exp_sd_space_not_enough);
                            break;
                        case 0:
                        case 9:
                        case 10:
                        case 11:
                        // 0 gets a short toast and 9, 10, 11 and 13 long ones. Except for 13, the
                        // user is then sent to the try screen when the target is the default input
                        // method, otherwise to its guide dialog.
                        case 13: {
                            int resId = getTipsByStatusCode(statusCode);
                            if (statusCode == 0) {
                                showToast(resId);
                            } else {
                                showToastLong(resId);
                            }

                            if (statusCode != 13) {
                                // 不是默认输入法，以提示框形式引导
                                if (PackageUtils.isDefaultInput(mContext,
                                        "com.tencent.qqpinyin")) {
                                    gotoHaveTry(mContext, mExpPkgId);
                                } else {
                                    gotoQQInputGuideDialog();
                                }
                            }
                            break;
                        }
                        case 7:
                            showToast(isDebug ? R.string.third_exp_init_download_fail
                                    : R.string.third_exp_import_error);
                            break;
                        case 8:
                            showToast(isDebug ? R.string.third_exp_init_unzip_fail
                                    : R.string.third_exp_import_error);
                            break;
                        // The caller has already received 12; OK resends the stored bean with the
                        // space check turned off, Cancel does nothing more, and with no activity
                        // the resend happens at once. A failure while building the dialog reports
                        // 99 as a second result.
                        case 12: {// 手机sd卡剩余空间不足
                            try {
                                Activity ctx = getActivity();
                                if (ctx == null) {
                                    processExpFullEvent(callBack);
                                } else {
                                    AlertDialog.Builder adb = DialogUtils.getAlertDialog(ctx);

                                    adb.setTitle(R.string.third_exp_qqinput_tips)
                                            .setMessage(R.string.third_exp_sdcard_full)
                                            .setPositiveButton(R.string.third_exp_btn_ok,
                                                    new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    processExpFullEvent(callBack);
                                                }
                                            }).setNegativeButton(R.string.third_exp_btn_cancel, null);
                                    AlertDialog dialog = adb.create();

                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onFinish(99);
                            }

                            break;
                        }
                        // Any code not listed above, including negative ones, is shown as the
                        // generic import error.
                        default:
                            showToast(R.string.third_exp_import_error);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * sdcard空间满了，处理发送表情事件
     */
    private void processExpFullEvent(OnThirdExpressionCallback callBack) {
        // Works on the bean stored by the last send, not on anything passed with the status code;
        // if nothing was sent yet it reports 99.
        if (mThirdExpressionBean == null) {
            showToast(R.string.third_exp_import_error);
            callBack.onFinish(99);
        } else {
            ThirdExpressionBean bean = mThirdExpressionBean;

            Bundle extraParam = bean.getExtraParam();

            // A fresh bundle gets debug false, while an existing bundle keeps its own debug value.
            if (extraParam == null) {
                extraParam = new Bundle();
                extraParam.putBoolean("debug", false); // 调试模式
            }
            extraParam.putString(VERSION_SDK_KEY, "1"); // 版本号
            // The bundle is mutated and set back on the stored bean, so any later resend of that
            // same bean also carries isVerify false.
            extraParam.putBoolean("isVerify", false); // 1m空间检测，传false
            bean.setExtraParam(extraParam);
            sendRealThirdExpressionBean(bean, callBack);
        }
    }

    /** 唤起表情服务2秒后判断服务是否连接 */
    private void checkWakeUpLater() {
        // Only warns after 2000 ms if the service is still unbound; it never fails the callback,
        // which gets its own result from the send path.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mExpressionInterface == null) {
                    showToastLong(R.string.third_exp_canot_wake_up);
                }
            }
        }, 2000);
    }

    /**
     * Requires a non-null callback. The listener runs on a binder thread and reposts to the main
     * handler; codes 4 and 5 add a toast after the caller is told. An unbound interface or a
     * RemoteException reports 99 on the calling thread.
     */
    private void handleIsInvalid(final String expPkgId,
            final OnThirdExpressionCallback callback) {
        checkWakeUpLater();
        try {
            OnThirdExpressionListener.Stub listener = new OnThirdExpressionListener.Stub() {
                @Override
                public void onFinish(final int statusCode)
                        throws RemoteException {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish(statusCode);
                                switch (statusCode) {
                                case 4:
                                    showToast(R.string.third_exp_req_permiss_error);
                                    break;
                                case 5:
                                    showToast(R.string.third_exp_no_permission);
                                    break;
                                }
                            }
                        });
                    }

                }
            };

            if (mExpressionInterface != null) {
                mExpressionInterface.isInvalid(expPkgId, listener);
            } else {
                callback.onFinish(99);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.onFinish(99);
        }
    }

    /**
     * Clears the pending task so a later install broadcast does not repeat this check. If unbound,
     * it binds and waits 500 ms once; if the connection has not arrived by then, handleIsInvalid
     * reports 99.
     */
    private void handleRealIsInvalid(final String expPkgId,
            final OnThirdExpressionCallback callback) {
        mTaskType = TASK_TYPE_NULL;
        if (mExpressionInterface == null) {
            initExpService();
            // 500毫秒延迟之后，进行处理
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleIsInvalid(expPkgId, callback);
                }
            }, 500);
        } else {
            handleIsInvalid(expPkgId, callback);
        }
    }

    /**
     * bindService returns before onServiceConnected runs, so when this runs on the main thread a
     * binding started here is not visible to the null check that follows; that case reports 99
     * through handleCallback.
     */
    private void handleRemoteThirdExpress(ThirdExpressionBean bean,
            final OnThirdExpressionCallback callback) throws RemoteException {

        if (!mIsTab) {
            mThirdExpressionBean = bean;
        }
        if (mExpressionInterface == null) {
            initExpService();
        }
        if (mExpressionInterface != null) {
            OnThirdExpressionListener.Stub onThirdExpressionCallback = new OnThirdExpressionListener.Stub() {
                @Override
                public void onFinish(final int statusCode)
                        throws RemoteException {
                    handleCallback(callback, statusCode);
                }
            };

            // The version key is always written, and debug false is added only to a bundle created
            // here.
            Bundle extraParam = bean.getExtraParam();

            if (extraParam == null) {
                extraParam = new Bundle();
                extraParam.putBoolean("debug", false); // 调试模式
            }
            extraParam.putString(VERSION_SDK_KEY, "1"); // 版本号

            // Tab mode repackages the id, emoji info address and apk package name, plus the same
            // extras, into a ThirdTabBean; sendExpressionToTab fills that address with the zip
            // path.
            if (mIsTab) {
                String segId = bean.getExpPkgId();
                String emojiInfoAddress = bean.getEmojiInfoAddress();
                String apkPkgName = bean.getApkPackageName();
                ThirdTabBean tabBean = new ThirdTabBean(segId,
                        emojiInfoAddress, apkPkgName, extraParam);

                mExpressionInterface.sendThirdExpressionToTab(tabBean,
                        onThirdExpressionCallback);
            } else {
                mExpressionInterface.sendThirdExpressionBean(bean,
                        onThirdExpressionCallback);
            }
        } else {
            handleCallback(callback, 99);
        }
    }

    /**
     * From Android 5.0 an implicit intent cannot bind a service, so the component is named
     * explicitly; older versions resolve it by action and default category. The connection result
     * arrives later through mServiceConnection, and bind failures are only printed.
     */
    private void initExpService() {
        Intent expService = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            expService.setPackage("com.tencent.qqpinyin");
            expService.setClassName("com.tencent.qqpinyin",
                    "com.tencent.qqpinyin.thirdparty.ThirdExpressionService");
        } else {
            expService.setAction("com.tencent.qqpinyin.action.THIRD_EXPRESSION");
            expService.addCategory(Intent.CATEGORY_DEFAULT);
        }
        try {
            mContext.bindService(expService, mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the bind early so the interface may be ready before the first send, then registers
     * the dialog receiver; preferences and the home watcher are created only if absent.
     */
    private void initService() {
        initExpService();
        registerDialogReceiver();

        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(TAG,
                    Activity.MODE_PRIVATE);
        }

        if (mHomeWatcher == null) {
            mHomeWatcher = new HomeWatcher(mContext);
            // Pressing home dismisses the download progress dialog and the explanation dialog so
            // neither is left over the next screen; dismissal errors are printed and ignored.
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    DownloadDialogManager.getInstance().dismissProgressDialog();
                    // 提示框关闭
                    try {
                        if (mTipsDialog != null && mTipsDialog.isShowing()) {
                            mTipsDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHomeLongPressed() {
                }
            });
            mHomeWatcher.startWatch();
        }
    }

    /**
     * True only when the extras hold "type" equal to "tab"; a null bundle or any other value gives
     * false.
     */
    private boolean isTab(ThirdExpressionBean bean) {
        boolean isTab = false;

        Bundle extraParam = bean.getExtraParam();
        if (extraParam != null) {
            String type = extraParam.getString(KEY_TYPE);

            if (TYPE_TAB.equals(type)) {
                isTab = true;
            }
        }
        return isTab;
    }

    /**
     * The only writer of mExpressionInterface; both callbacks arrive on the main thread.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mExpressionInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mExpressionInterface = ThirdExpressionInterface.Stub
                    .asInterface(service);
        }
    };

    /**
     * On the broadcast, brings the stored activity back to the front by restarting its own intent
     * with SINGLE_TOP, then resumes the download dialog after 1000 ms so the activity has time to
     * come forward; the resume is posted even when the activity is gone.
     */
    private BroadcastReceiver mDialogReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.tencent.qqpinyin.intent.action.SHOW_DOWNLOAD_DIALOG".equals(action)) {
                Activity ctx = getActivity();

                if (ctx != null && !ctx.isFinishing()) {
                    Intent task = ctx.getIntent();

                    task.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ctx.startActivity(task);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DownloadDialogManager.getInstance().resumeDialog();
                    }
                }, 1000);
            }
        }
    };

    /**
     * Registered from initService with the application context, so it outlives the activity until
     * destroy unregisters it.
     */
    private void registerDialogReceiver() {
        if (mContext != null && mDialogReceiver != null) {
            IntentFilter filter = new IntentFilter(
                    "com.tencent.qqpinyin.intent.action.SHOW_DOWNLOAD_DIALOG");

            mContext.registerReceiver(mDialogReceiver, filter);
        }
    }

    /**
     * The field is cleared after unregistering, so later register or unregister calls on this
     * instance do nothing.
     */
    private void unRegisterDialogReceiver() {
        if (mContext != null && mDialogReceiver != null) {
            try {
                mContext.unregisterReceiver(mDialogReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDialogReceiver = null;
        }
    }

    // 显示Toast
    private void showToast(int resId) {
        // Uses the application context so it works without a live activity, but must run on a
        // thread with a looper, which is why most calls come through mHandler.
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    private void showToastLong(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * A null activity returns null and leaves the instance uninitialised. Only the application
     * context is kept strongly; the activity is held weakly so this manager does not keep it
     * alive.
     */
    ThirdExpressionManager create(Activity ctx) {
        if (ctx == null) {
            return null;
        } else {
            mContext = ctx.getApplicationContext();
            mWeakReference = new WeakReference<Activity>(ctx);
            initService();
            return this;
        }
    }

    /**
     * 销毁实例，释放资源。
     */
    @Override
    public void destroy() {
        // 释放提示框资源
        DownloadDialogManager.getInstance().release();
        // Stopping the watcher before clearing other state keeps a late home press from touching
        // dialogs being released.
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }

        // 注销广播
        unRegisterDialogReceiver();
        if (bootReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(bootReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removes pending 500 ms retries and 2000 ms wake-up checks so none of them runs after
        // teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // 释放绑定远端service
        if (mContext != null && mServiceConnection != null) {
            // Unbinding does not trigger onServiceDisconnected, so mExpressionInterface keeps its
            // last value after this.
            mContext.unbindService(mServiceConnection);
        }

        if (mWeakReference != null) {
            mWeakReference.clear();
            mWeakReference = null;
        }
    }

    /**
     * Builds a view URI with the last expression id and caller package and starts it from the
     * application context, which is why NEW_TASK is set.
     */
    protected void gotoQQInputGuideDialog() {
        Intent intent = new Intent();

        intent.setPackage("com.tencent.qqpinyin");
        intent.setData(Uri.parse("com.tencent.qqpinyin.thirdexp://exp_import?id="
                + mExpPkgId + "&from=" + mPackageName));

        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * 检测表情有效性
     */
    @Override
    public void isValid(final String packageName,
            final OnThirdExpressionCallback callback) {
        // Status codes reported here are 99 without storage, 97 when not installed, 98 when
        // outdated, 96 once the explanation dialog is shown and -1 when it is cancelled; when the
        // check proceeds, the remote result follows.
        if (!SDCardUtils.exist()) { // 不存在SDCard
            showToast(R.string.third_exp_sdcard_not_exist);
            callback.onFinish(99);
        } else {
            mValidPackageName = packageName;
            mValidCallback = callback;
            // Arguments are stored before any branch so an install broadcast can replay the check
            // with them.
            if (!PackageUtils.isPackageInstalling(mContext, "com.tencent.qqpinyin")) { // 没安装QQ输入法
                mTaskType = TASK_TYPE_CHECK_VALID;
                Activity ctx = getActivity();

                if (ctx != null) {
                    alertQQInputDownloadDialog(ctx, false);
                }
                callback.onFinish(97);
            } else if (CheckUpdateHelper.isUpdateQQInput(mContext)) { // qq输入法版本太旧
                // The locked download dialog is used here, unlike the missing-package branch which
                // passes false.
                mTaskType = TASK_TYPE_CHECK_VALID;
                Activity ctx = getActivity();

                if (ctx != null) {
                    alertQQInputDownloadDialog(ctx, true);
                }
                callback.onFinish(98);
            } else {
                // Requires mSharedPreferences, so create() must have been called before isValid.
                isShowDialog = mSharedPreferences.getBoolean(
                        "isShowDialog", true);

                final Activity ctx = getActivity();

                // Without a live activity the dialog is skipped and the check runs immediately, as
                // if already confirmed.
                if (isShowDialog && ctx != null && !ctx.isFinishing()) {
                    // 显示提示框
                    try {
                        AlertDialog.Builder adb = DialogUtils.getAlertDialog(ctx);

                        adb.setTitle(R.string.third_exp_qqinput_tips)
                                .setMessage(R.string.third_exp_qqinput_import)
                                .setPositiveButton(R.string.third_exp_btn_ok,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Persisted with commit so the dialog stays
                                                // suppressed even if the process dies right after
                                                // the choice.
                                                isShowDialog = false;

                                                mSharedPreferences
                                                        .edit()
                                                        .putBoolean(
                                                                "isShowDialog",
                                                                isShowDialog)
                                                        .commit();
                                                handleRealIsInvalid(
                                                        packageName, callback);
                                            }
                                        })
                                .setNegativeButton(R.string.third_exp_btn_cancel,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialoginterface,
                                                    int which) {
                                                // Both cancel paths report -1 and never reach the
                                                // remote check.
                                                callback.onFinish(-1);
                                            }
                                        });

                        // Stored in mTipsDialog so the home-key listener can dismiss it.
                        mTipsDialog = adb.create();
                        mTipsDialog.setCanceledOnTouchOutside(false);
                        mTipsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.onFinish(-1);
                            }
                        });
                        mTipsDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 96 is sent right after the dialog is shown, or after a failed show, so the
                    // caller receives it before the user chooses and may receive a second code
                    // later.
                    callback.onFinish(96);
                } else {
                    // Without the dialog the check goes straight to the remote service.
                    handleRealIsInvalid(packageName, callback);
                }
            }
        }
    }

    /**
     * 监听apk安装
     */
    @Override
    public void listenInstallApk(Context context) {
        // Registers only once per instance; the package data scheme is required or the package
        // broadcasts do not match the filter.
        if (bootReceiver == null) {
            bootReceiver = new BootReceiver();
            IntentFilter filter = new IntentFilter();

            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            context.registerReceiver(bootReceiver, filter);
        }
    }

    @Override
    public void sendThirdExpressionBean(ThirdExpressionBean bean,
            final OnThirdExpressionCallback callback) throws RemoteException {
        // A missing storage card calls the callback directly instead of through handleCallback, so
        // this result is delivered on the calling thread.
        if (!SDCardUtils.exist()) {
            showToast(R.string.third_exp_sdcard_not_exist);
            callback.onFinish(99);
        } else {
            // Ids are recorded before sending so the success follow-ups can name the expression
            // and the calling package.
            mPackageName = bean.getApkPackageName();
            mExpPkgId = bean.getExpPkgId();
            mIsTab = isTab(bean);
            Bundle extraParam = bean.getExtraParam();

            if (extraParam != null) {
                // Sets a process-wide debug flag from the extras, with false when the key is
                // absent; a null bundle leaves the previous value in place.
                ConfigConstants.IS_DEBUG = extraParam.getBoolean("debug");
            }
            sendRealThirdExpressionBean(bean, callback);
        }
    }

    /**
     * 保持在tab bar的表情
     */
    @Override
    public void sendExpressionToTab(ThirdTabBean bean,
                                    OnThirdExpressionCallback callback) throws RemoteException {
        // Returns 99 when storage is missing, the bean is null, or its id or zip path is empty; in
        // the last two cases the callback may be null.
        if (!SDCardUtils.exist()) {
            showToast(R.string.third_exp_sdcard_not_exist);
            callback.onFinish(99);
        } else {
            mIsTab = true;

            if (bean == null || TextUtils.isEmpty(bean.getExpPkgId()) || TextUtils.isEmpty(bean.getExpZipPath())) {
                if (callback != null) {
                    callback.onFinish(99);
                }
                return;
            }
            String id = bean.getExpPkgId();
            String jsPath = bean.getExpZipPath();
            String apkPkgName = bean.getApkPackageName();
            mExpPkgId = id;
            mPackageName = bean.getApkPackageName();

            Bundle extraParam = bean.getExtraParam();
            if (null == extraParam) {
                extraParam = new Bundle();
            }
            // Rewrites debug so the key is always present, false by default, before the bean is
            // forwarded.
            extraParam.putBoolean("debug", extraParam.getBoolean("debug", false));
            // Marks the bundle so isTab returns true inside sendThirdExpressionBean and the tab
            // method of the remote interface is used.
            extraParam.putString(KEY_TYPE, TYPE_TAB);
            // The zip path fills both path arguments of the new bean, so whichever field the
            // service reads holds the same file.
            ThirdExpressionBean rBean = new ThirdExpressionBean(id, jsPath,
                    jsPath, apkPkgName, extraParam);
            sendThirdExpressionBean(rBean, callback);
        }
    }

    /**
     * 发送/导入表情
     */
    private void sendRealThirdExpressionBean(
            final ThirdExpressionBean thirdExpressionBean,
            final OnThirdExpressionCallback callback) {
        // Also the replay target for BootReceiver and the storage-full dialog, so it stores its
        // arguments before any branch that may need a later retry.
        if (!SDCardUtils.exist()) { // 不存在SDCard
            showToast(R.string.third_exp_sdcard_not_found);
            handleCallback(callback, 99);
        } else {
            mThirdExpressionBean = thirdExpressionBean;
            mOnThirdExpressionCallback = callback;

            // Not installed: parks the task, opens the download dialog and reports 97; the install
            // broadcast then resends.
            if (!PackageUtils.isPackageInstalling(mContext, "com.tencent.qqpinyin")) { // 没安装QQ输入法
                mTaskType = TASK_TYPE_IMPORT_EXP;
                Activity ctx = getActivity();

                if (ctx != null) {
                    alertQQInputDownloadDialog(ctx, false);
                }
                handleCallback(callback, 97);
            } else if (CheckUpdateHelper.isUpdateQQInput(mContext)) { // qq输入法版本太旧
                // Outdated: same as above with a locked dialog and code 98.
                mTaskType = TASK_TYPE_IMPORT_EXP;
                Activity ctx = getActivity();

                if (ctx != null) {
                    alertQQInputDownloadDialog(ctx, true);
                }
                handleCallback(callback, 98);
            } else { // 安装了QQ输入法
                // The wake-up warning is scheduled before the send, so it still fires if binding
                // has not completed after 2000 ms.
                checkWakeUpLater();
                mTaskType = TASK_TYPE_NULL;
                // A fresh bind is given 500 ms before sending; if it has not connected by then,
                // handleRemoteThirdExpress reports 99.
                if (mExpressionInterface == null) {
                    initExpService();
                    // 500毫秒延迟之后，进行处理
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // RemoteException from the remote send is converted to 99 and
                            // delivered through handleCallback on the main thread.
                            try {
                                handleRemoteThirdExpress(thirdExpressionBean,
                                        callback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                handleCallback(callback, 99);
                            }
                        }
                    }, 500);
                } else {
                    try {
                        handleRemoteThirdExpress(thirdExpressionBean, callback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        handleCallback(callback, 99);
                    }
                }
            }
        }
    }
}
