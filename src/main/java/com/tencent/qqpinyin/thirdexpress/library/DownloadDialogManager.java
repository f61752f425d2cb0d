/*
 * Shows the prompt, the progress dialog and the notification for fetching and installing the input
 * method APK, all through one process-wide instance. alertDialog is the entry point: it installs a
 * previously saved file if there is one, otherwise asks the user, then starts and binds
 * DownloadApkService and listens through a shared DownloadApkReceiver. Each result from the
 * receiver updates the dialog or the notification, installs the finished file, or reports a
 * failure and tears down the dialog, notification and binding. The flags isDownloadding,
 * isBackgroundDownload and isError are shared between the dialog listeners and the receiver
 * callback, and they decide where progress shows.
 */
package com.tencent.qqpinyin.thirdexpress.library;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tencent.qqpinyin.thirdexpress.library.service.DownloadApkReceiver;
import com.tencent.qqpinyin.thirdexpress.library.service.DownloadApkService;
import com.tencent.qqpinyin.thirdexpress.library.util.NetWorkUtils;
import com.tencent.qqpinyin.thirdexpress.library.util.PackageUtils;

import java.io.File;
import java.util.Locale;

/**
 * 
 * 下载进度dialog
 * 
 */
public class DownloadDialogManager {
    /**
     * Action of the broadcast sent when the user taps the notification while a download is still
     * running.
     */
    public static final String ACTION_DIALOG = "com.tencent.qqpinyin.intent.action.SHOW_DOWNLOAD_DIALOG";
    public static final String KEY_DIALOG = "key_dialog";
    /**
     * Static and created only once, so every download reuses the same receiver; each new download
     * replaces its callback with setReceiver.
     */
    private static DownloadApkReceiver resultReceiver;
    /**
     * Application context taken in alertDialog; showToast, initProgressDialog and showNotification
     * read it, so alertDialog must run before any of them.
     */
    private Context mContext;
    /**
     * Null whenever no progress dialog exists; the buttons, the receiver and release set it back
     * to null after dismissing it.
     */
    private ProgressDialog mProgressDialog;
    private NotificationManager manager;
    /**
     * 提示框
     */
    private AlertDialog alertDialog;

    /**
     * Bound to the main looper and passed to the receiver when the receiver is built.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; the cancel button and
     * the dismiss listener check it before use.
     */
    private DownloadApkService.ServiceBinder serviceBinder;
    private Intent mServiceIntent;
    /**
     * false:非后台下载
     */
    private boolean isBackgroundDownload;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = (DownloadApkService.ServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }
    };

    private OnInstallApkListener mOnInstallApkListener;

    /**
     * The same id posts and cancels the notification and is the request code of its
     * PendingIntents, so each progress update replaces the previous notification.
     */
    private static final int NOTIFY_ID = R.drawable.qqinput_icon;

    /**
     * Holder idiom: the class loader creates the instance on the first getInstance call.
     */
    private static final class InstanceHolder {
        public static final DownloadDialogManager singleTon = new DownloadDialogManager();
    }

    private DownloadDialogManager() {
    }

    public static DownloadDialogManager getInstance() {
        return InstanceHolder.singleTon;
    }

    /**
     * Builds a horizontal 0–100 progress dialog. It needs mContext already set, and its button and
     * dismiss handlers drive the background and cancel state.
     */
    private void initProgressDialog(final Activity activity) {
        mProgressDialog = com.tencent.qqpinyin.thirdexpress.library.util.DialogUtils
                .getProgressDialog(activity);
        // 设置水平进度条
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置对话框 title
        String title_progress = mContext.getResources().getString(
                R.string.third_exp_download_qqinput);
        mProgressDialog.setTitle(title_progress);

        // 设置对话框最大进度为
        int maxSize = 100;
        mProgressDialog.setMax(maxSize);

        // 设置对话框 提示信息
        String message_wait = mContext.getResources().getString(
                R.string.third_exp_download_wait);
        mProgressDialog.setMessage(message_wait);
        int currentSize = 0;
        int totalSize = 0;
        // Starts the size text at "0.0M/0.0M" until the first progress result arrives.
        setProgressNumberFormat(String.format(Locale.CHINA, "%.1fM/%.1fM",
                currentSize / 1024f / 1024f, totalSize / 1024f / 1024f),
                mProgressDialog);
        // 设置对话框的初始显示进度为0
        mProgressDialog.setProgress(0);

        // 设置对话框按钮
        String bgdownload = mContext.getResources().getString(
                R.string.third_exp_download_background);
        // Only hides the dialog; the service keeps downloading, and the dismiss listener then
        // switches to background mode.
        mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, bgdownload,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }
                });
        String cancel = mContext.getResources().getString(
                R.string.third_exp_btn_cancel);
        // Asks the bound service to stop, then resets and drops the dialog.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showToast(R.string.third_exp_download_cancel);
                        // 取消下载
                        if (serviceBinder != null) {
                            serviceBinder.cancelDownloadService();
                        }
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress(0);
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }

                    }
                });
        mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Showing the dialog again, for example through resumeDialog, moves progress back
                // from the notification to the dialog.
                isBackgroundDownload = false;
            }
        });
        mProgressDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // 如果没有取消下载,且没有错误,则认为是后台下载
                        if (serviceBinder != null
                                && !serviceBinder.isCancel()
                                && !isError) {
                            showToast(R.string.third_exp_input_bg_download);
                            isBackgroundDownload = true;
                        }
                    }
                });

    }

    /**
     * 仅在API 11及以上设置进度数字格式
     * 
     * @param format
     * @param progressDialog
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setProgressNumberFormat(String format,
            ProgressDialog progressDialog) {
        // setProgressNumberFormat exists only from API 11, so on older devices the size text is
        // skipped; a null dialog is also ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (progressDialog != null) {
                progressDialog.setProgressNumberFormat(format);
            }
        }
    }

    /**
     * Reads the same bundle keys as the progress results. For example, currentSize 5242880,
     * totalSize 10485760 and progress 50 show "5.0M/10.0M" and "50%".
     */
    private void showNotification(Activity activity, Bundle data) {
        String path = data.getString("path");
        int currentSize = data
                .getInt("currentSize");
        int totalSize = data.getInt("totalSize");
        int progress = data.getInt("progress");

        String ticker = mContext.getResources().getString(
                R.string.third_exp_downloadding_qqinput_2);
        String title = mContext.getResources().getString(
                R.string.third_exp_downloadding_qqinput_1);
        manager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = new android.app.Notification(
                R.drawable.qqinput_icon, ticker, System.currentTimeMillis());
        Intent intent = new Intent();
        int notifyId = NOTIFY_ID;
        intent.setAction(ACTION_DIALOG);
        // FLAG_UPDATE_CURRENT with the fixed request code makes each update reuse one
        // PendingIntent.
        notification.contentIntent = PendingIntent.getBroadcast(activity,
                notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteView = new RemoteViews(activity.getPackageName(),
                R.layout.download_notification_layout);
        remoteView.setTextViewText(R.id.textView1, title);
        String size = String.format(Locale.CHINA, "%.1fM/%.1fM", currentSize
                / 1024f / 1024f, totalSize / 1024f / 1024f);
        remoteView.setTextViewText(R.id.textViewSize, size);
        remoteView.setTextViewText(R.id.textViewPercent, progress + "%");
        remoteView.setProgressBar(R.id.progressBarDownload, 100, progress,
                false);
        // 下载完毕,intent=安装程序
        if (progress == 100) {
            if (mOnInstallApkListener != null) {
                mOnInstallApkListener.listenInstallApk(mContext);
            }
            String cancel = mContext.getResources().getString(
                    R.string.third_exp_downloaded_qqinput);
            remoteView.setTextViewText(R.id.textView1, cancel);
            notification.contentIntent = PendingIntent.getActivity(activity,
                    notifyId, PackageUtils.getInstallApkIntent(path),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notification.contentView = remoteView;
        // FLAG_ONGOING_EVENT stops the user from swiping the notification away, so only
        // cancelNotifaction removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT; // 设定为常驻Notificaton
        manager.notify(notifyId, notification);
    }

    /**
     * 提示
     * 
     * @param id
     */
    private void showToast(int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出dialog
     * 
     * @param activity
     * @param url
     * @param flag
     */
    public void alertDialog(final Activity activity, final String url,
            final boolean flag) {
        // Uses the application context so the stored context does not hold on to the Activity.
        mContext = activity.getApplicationContext();
        // 判断本地安装包是否下载完毕
        SharedPreferences sp = mContext.getSharedPreferences(
                "DownloadApkService", Context.MODE_PRIVATE);
        // A file path saved earlier by the download service lets an already finished download
        // install at once, with no network check and no prompt.
        String path = sp.getString("filePath", "");
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // 文件存在
            if (file != null && file.exists()) {
                // 可以安装
                if (mOnInstallApkListener != null) {
                    mOnInstallApkListener.listenInstallApk(mContext);
                }
                PackageUtils.installApk(mContext, path);
                return;
            }
        }
        // 如果网络未连接，提示
        if (!NetWorkUtils.isNetAvailable(activity)) {
            showToast(R.string.third_exp_net_error);
        } else {
            // 说明正在下载,则直接显示下载过程
            if (isDownloadding) {
                if (mProgressDialog == null) {
                    initProgressDialog(activity);
                }
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            } else {
                // 创建dialog
                alertDialog = com.tencent.qqpinyin.thirdexpress.library.util.DialogUtils
                        .getAlertDialog(activity).create();
                // flag picks the update texts when true and the first-install texts when false.
                int messageId = flag ? R.string.third_exp_input_update_1
                        : R.string.third_exp_input_setup_1;
                String message = mContext.getResources().getString(messageId);
                String positiveButtonString = flag ? mContext.getResources()
                        .getString(R.string.third_exp_input_update_2) : mContext
                        .getResources().getString(
                                R.string.third_exp_input_download);
                // The title reuses the positive button's text.
                alertDialog.setTitle(positiveButtonString);
                alertDialog.setMessage(message);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        positiveButtonString,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface paramDialogInterface,
                                    int paramInt) {
                                alertDialog.dismiss();
                                // Clears any error left from an earlier attempt so the dismiss
                                // listener can tell a background download apart again.
                                isError = false;
                                // 如果进度条不为空，且处于后台下载状态,再显示
                                if (mProgressDialog != null
                                        && isBackgroundDownload) {
                                    resumeDialog();
                                } else {
                                    if (resultReceiver == null) {
                                        resultReceiver = new DownloadApkReceiver(
                                                mHandler);
                                    }
                                    resultReceiver
                                            .setReceiver(new DownloadApkReceiver.Receiver() {
                                                @Override
                                                public void onReceiveResult(
                                                        int resultCode, Bundle data) {
                                                    // A RESULT_OK result with a non-empty path means the
                                                    // download has finished; without a path it is a
                                                    // progress update.
                                                    String path = data
                                                            .getString("path");
                                                    int status = data
                                                            .getInt("status");
                                                    // 成功
                                                    if (resultCode == Activity.RESULT_OK) {
                                                        // 下载完成
                                                        if (!TextUtils
                                                                .isEmpty(path)) {
                                                            isDownloadding = false;
                                                            // 安装
                                                            cancelNotifaction();
                                                            // Set before the dialog is dismissed below so that
                                                            // onDismiss does not treat the finish as a
                                                            // background download.
                                                            isError = true;
                                                            if (mOnInstallApkListener != null) {
                                                                mOnInstallApkListener
                                                                        .listenInstallApk(mContext);
                                                            }
                                                            PackageUtils
                                                                    .installApk(
                                                                            mContext,
                                                                            path);
                                                            // 取消dialog
                                                            if (mProgressDialog != null) {
                                                                mProgressDialog
                                                                        .setProgress(100);// 直接显示100%
                                                                mProgressDialog
                                                                        .dismiss();
                                                                mProgressDialog = null;
                                                            }
                                                            // unbindService throws if the connection is not
                                                            // bound; the exception is caught and only printed.
                                                            try {
                                                                mContext.unbindService(mServiceConnection);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        } else {
                                                            // Marks the download as running so a later
                                                            // alertDialog call shows progress instead of the
                                                            // prompt.
                                                            isDownloadding = true;
                                                            int currentSize = data
                                                                    .getInt("currentSize");
                                                            int totalSize = data
                                                                    .getInt("totalSize");
                                                            int progress = data
                                                                    .getInt("progress");

                                                            // A null dialog is ignored, so updates still arrive
                                                            // after the dialog was dropped; for example, 1572864
                                                            // of 3145728 bytes shows "1.5M/3.0M".
                                                            setProgressNumberFormat(
                                                                    String.format(
                                                                            Locale.CHINA,
                                                                            "%.1fM/%.1fM",
                                                                            currentSize
                                                                                    / 1024f
                                                                                    / 1024f,
                                                                            totalSize
                                                                                    / 1024f
                                                                                    / 1024f),
                                                                    mProgressDialog);
                                                            if (mProgressDialog != null) {
                                                                mProgressDialog
                                                                        .setProgress(progress);
                                                            }
                                                            // 如果进入后台了,加一个提示
                                                            if (isBackgroundDownload) {
                                                                showNotification(
                                                                        activity,
                                                                        data);

                                                            } else {
                                                                cancelNotifaction();
                                                            }
                                                        }
                                                        // 失败,提示
                                                    } else if (resultCode == Activity.RESULT_CANCELED) {
                                                        // Any status other than 1, 2 or 3 falls back to the
                                                        // network error toast.
                                                        isDownloadding = false;
                                                        isError = true;
                                                        switch (status) {
                                                        case 1:
                                                            // 提示取消下载
                                                            showToast(R.string.third_exp_download_cancel);
                                                            break;
                                                        case 2:
                                                            int netId = ConfigConstants.IS_DEBUG ? R.string.third_exp_connnect_fail
                                                                    : R.string.third_exp_net_error;
                                                            // 链接失败
                                                            showToast(netId);
                                                            break;
                                                        case 3:
                                                            // 下载出错
                                                            showToast(R.string.third_exp_download_fail);
                                                            break;
                                                        default:
                                                            // 网络错误
                                                            showToast(R.string.third_exp_net_error);
                                                            break;
                                                        }
                                                        // 取消下载通知
                                                        cancelNotifaction();
                                                        // 取消dialog
                                                        if (mProgressDialog != null) {
                                                            mProgressDialog
                                                                    .dismiss();
                                                            mProgressDialog = null;
                                                        }
                                                        try {
                                                            mContext.unbindService(mServiceConnection);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                            });
                                    // Both starts the service with the URL and receiver and
                                    // returns the intent, which is then used to bind so the cancel
                                    // button can reach the service.
                                    mServiceIntent = DownloadApkService.startAction(
                                            mContext, url, resultReceiver);
                                    try {
                                        mContext.bindService(mServiceIntent,
                                                mServiceConnection,
                                                Context.BIND_AUTO_CREATE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A fresh dialog is built for each new download, dropping any
                                    // earlier instance.
                                    initProgressDialog(activity);
                                    mProgressDialog.show();
                                }
                            }
                        });

                alertDialog.show();
            }
        }
    }

    /**
     * Also leaves background mode, so later progress updates stop posting notifications until the
     * dialog is dismissed again.
     */
    public void cancelNotifaction() {
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        isBackgroundDownload = false;
    }

    /**
     * Public flag; true from the first progress update until completion or failure.
     */
    public boolean isDownloadding;
    /**
     * True after a failure or a finished download; it stops onDismiss from switching to background
     * mode.
     */
    private boolean isError;

    /**
     * Hides the dialog but keeps the reference, so resumeDialog can show it again.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike dismissProgressDialog, this drops the reference, so the next alertDialog call during
     * a download builds a new dialog.
     */
    public void release() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    /**
     * Called just before each install starts, whether the file was found on disk, finished
     * downloading, or reached 100% in the notification.
     */
    public interface OnInstallApkListener {
        public void listenInstallApk(Context context);
    }

    public void setOnInstallApkListener(OnInstallApkListener listener) {
        this.mOnInstallApkListener = listener;
    }
}
