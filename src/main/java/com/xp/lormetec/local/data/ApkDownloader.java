/*
 * Gets an APK to a local path and opens the system installer on it. download() first checks
 * whether the file at filePath already has the expected MD5; if so it fires the optional listener
 * and installs at once on the calling thread. Otherwise downloadAsync() runs on an ExecuteFactory
 * worker: it deletes any old file, downloads, checks the MD5 again, and only then fires the
 * listener and installs. Failures and lack of network are reported with toasts, not to the caller.
 */
package com.xp.lormetec.local.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.utils.NetworkHelper;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.FileUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;

import java.io.File;

public class ApkDownloader {
    private String downloadUrl;
    private String filePath;
    private String expectedMd5;
    private OnReadyListener listener;

    public interface OnReadyListener {
        void onReady();
    }

    public ApkDownloader(String downloadUrl, String filePath, String expectedMd5) {
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.expectedMd5 = expectedMd5;
    }

    /**
     * 下载APK
     *
     * @param context      当前的context
     * @param downloadUrl  下载地址
     * @param filePath     保存路径
     * @param expectedMd5  期望的md5
     * @param listener     apk文件准备完成回调，可选
     */
    public static void download(Context context, String downloadUrl, String filePath, String expectedMd5,
                                OnReadyListener listener) {
        ApkDownloader downloader = new ApkDownloader(downloadUrl, filePath, expectedMd5);
        if (listener != null) {
            downloader.setListener(listener);
        }
        // An empty filePath or expectedMd5 makes isMd5Valid false, so with no expected MD5 the APK
        // is always downloaded again.
        if (!downloader.isMd5Valid()) {
            downloader.downloadAsync(context);
        } else {
            if (listener != null) {
                listener.onReady();
            }
            downloader.install(context);
        }
    }

    private boolean downloadAndVerify() {
        File desFile = new File(filePath);
        // The old file is deleted first so a stale or partial copy can never pass the MD5 check; a
        // null result from HttpClient.downloadFile counts as failure.
        FileUtils.deleteSingleFile(desFile);
        return HttpClient.downloadFile(downloadUrl, filePath, 3) != null && isMd5Valid();
    }

    public void install(Context context) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is set because the context passed in need not be an Activity, and starting
            // an activity from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public void setListener(OnReadyListener listener) {
        this.listener = listener;
    }

    public boolean isMd5Valid() {
        // String.equals is case-sensitive, so expectedMd5 must use the same letter case that
        // FileUtils.computeMd5 returns.
        return !StringUtils.isEmpty(filePath) && !StringUtils.isEmpty(expectedMd5)
                && expectedMd5.equals(FileUtils.computeMd5(
                new File(filePath)));
    }

    public void downloadAsync(final Context context) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                if (NetworkHelper.isNetworkAvailable(context)) {
                    ToastUtils.show(context, R.string.begin_download);
                    if (downloadAndVerify() && context != null) {
                        if (listener != null) {
                            listener.onReady();
                        }
                        install(context);
                    } else {
                        ToastUtils.show(context, R.string.tgl_server_not_ready_toast);
                    }
                } else {
                    // Without network the toast goes through the application context from
                    // MakePicConfig, not the context passed in.
                    ToastUtils.show(MakePicConfig.getConfig().getApp(), R.string.shareservice_no_network_connected_toast);
                }
            }
        });
    }
}
