/*
 * Checks a server for a newer build of the app in the background, fetches and verifies the
 * package, and then offers it for install on the UI thread. doInBackground hands off to
 * checkUpdateInBackground. That method fetches and parses the version JSON and compares the build
 * code with the installed version code. It then reuses a cached package whose MD5 matches or
 * downloads a new one, and copies the result to a fixed name in the download directory. The fields
 * mInstallPath and info carry state from these background steps to handleResult, which shows a
 * forced or optional dialog or reports that the app is current.
 */
package com.xp.lormetec.event;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.CacheManager;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.SecurityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class UpdateTask extends AsyncTask {
    private WeakReference<BaseActivity> activityRef;
    private Dialog mDialog;
    /**
     * Path of a verified package, or null when there is nothing to install; written by
     * fetchUpdateInfo, checkAndDownload and downloadApk.
     */
    private String mInstallPath;
    private WeakReference<UpdateCallback> callbackRef;
    private Context context;
    /**
     * Set by parseVersionInfo in the background and read by handleResult for the dialog text, the
     * forced flag and UpdateManager.
     */
    private UpdateInfo info;
    /**
     * When true, the one-second pause before a download is skipped, and handleResult shows the
     * "latest version" and "no network" toasts.
     */
    private boolean isShowToast = false;
    /**
     * With the default 1, a download happens only if the update is forced or
     * HttpUtils.isNetworkAvailableSafe passes; any other value downloads without that check.
     */
    private int networkMode = 1;

    public UpdateTask(Context context, BaseActivity activity) {
        this.context = context;
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    /**
     * Returns the path of a package whose MD5 matches the server's, or null. It gives null when
     * there is no info, no usable checksum, no newer build, or the network check blocks the
     * download.
     */
    private String checkAndDownload(UpdateInfo updateinfo) {
        if (updateinfo == null) {
            return null;
        }
        // The literal text "null" counts as a missing checksum, so no update is offered without a
        // real MD5 to verify against.
        if (updateinfo.getApkMd5() == null || updateinfo.getApkMd5().length() == 0 || updateinfo.getApkMd5().equals("null")) {
            this.mInstallPath = null;
            return this.mInstallPath;
        }
        DebugLog.log("UpdateTask", DebugLog.isDebug() ? "curVersion = " + MakePicConfig.getConfig().getDeviceInfo().getVersionCode() + ", info.getVersion() = " + updateinfo.getBuildCode() + ", info.url = " + updateinfo.getDownloadUrl() + "info.md5 = " + (updateinfo.getApkMd5() == null ? "null" : "not null") : "");
        DebugLog.log("UpdateTask", DebugLog.isDebug() ? "info.getBuildCode() = " + updateinfo.getBuildCode() + ", MakePicConfig.getConfig().getDeviceInfo().getVersionCode() = " + MakePicConfig.getConfig().getDeviceInfo().getVersionCode() : "");
        // Only a strictly higher build code goes on: with installed version code 12, a server
        // buildcode of 12 returns null and 13 continues.
        if (updateinfo.getBuildCode() <= MakePicConfig.getConfig().getDeviceInfo().getVersionCode()) {
            return null;
        }
        // The cache file is keyed by download URL and is reused only if it exists and its MD5
        // matches case-insensitively.
        File file = CacheManager.getInstance(this.context).getCacheFile(updateinfo.getDownloadUrl());
        if (file == null || !file.exists() || !updateinfo.getApkMd5().equalsIgnoreCase(computeMd5(file))) {
            DebugLog.log("UpdateTask", "need download");
            if (this.networkMode != 1 || updateinfo.isForceUpdate() || HttpUtils.isNetworkAvailableSafe(this.context)) {
                // Every entry under the ModelApp folder of the app's files directory is deleted
                // before each download.
                File[] files = new File(this.context.getFilesDir(), "ModelApp").listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        AppFileDirs.deleteFile(files[i]);
                    }
                }
                // The pause applies only to checks started without toasts enabled.
                if (!this.isShowToast) {
                    AppUtils.sleep(1000);
                }
                // downloadApk sets mInstallPath itself, which is what the final return passes
                // back.
                downloadApk(updateinfo);
            } else {
                this.mInstallPath = null;
                return this.mInstallPath;
            }
        } else {
            DebugLog.log("UpdateTask", "don't need download");
            this.mInstallPath = file.getAbsolutePath();
        }
        return this.mInstallPath;
    }

    /**
     * Feeds the file to an MD5 digest in 10240-byte reads and returns 32 lowercase hex characters.
     * It returns null if the path is not a regular file or if any exception is thrown while
     * reading.
     */
    public static String computeMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        FileChannel channel = null;
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            channel = new FileInputStream(file).getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(10240);
            while (true) {
                int read = channel.read(buffer);
                if (read == -1) {
                    break;
                }
                messageDigest.update(buffer.array(), 0, read);
                buffer.flip();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != channel) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Signum 1 makes the digest read as a positive number, but toString(16) drops leading
        // zeros, so the loop pads to 32. A digest starting with byte 0x0a prints as "a…" with 31
        // characters and becomes "0a…".
        String md5 = new BigInteger(1, messageDigest.digest()).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        DebugLog.log("UpdateTask", DebugLog.isDebug() ? "file md5 = " + md5 : "");
        return md5;
    }

    /**
     * Maps the response keys updateLog, md5, url, version, needUpdate and buildcode into a new
     * UpdateInfo. It stores the object in this.info as a side effect and returns null for empty
     * input or on a JSONException.
     */
    private UpdateInfo parseVersionInfo(String str) {
        UpdateInfo result = null;
        if (!StringUtils.isEmpty(str)) {
            // the response is either plain JSON or encrypted
            if (str.charAt(0) != '{' || str.charAt(str.length() - 1) != '}') {
                str = SecurityUtil.getInstance().decrypt(str);
            }
            DebugLog.log("UpdateTask", "result = " + str);
            try {
                JSONObject parseObject = JSON.parseObject(str);
                if (parseObject != null) {
                    this.info = new UpdateInfo();
                    this.info.setUpdateLog(parseObject.getString("updateLog"));
                    this.info.setApkMd5(parseObject.getString("md5"));
                    this.info.setDownloadUrl(parseObject.getString("url"));
                    this.info.setVersionName(parseObject.getString("version"));
                    // needUpdate and buildcode are optional; when either is absent, UpdateInfo
                    // keeps its own default for it.
                    Integer intJSONObject = AppUtils.getIntJSONObject(parseObject, "needUpdate");
                    if (null != intJSONObject) {
                        this.info.setForceUpdate(intJSONObject.intValue());
                    }
                    intJSONObject = AppUtils.getIntJSONObject(parseObject, "buildcode");
                    if (null != intJSONObject) {
                        this.info.setBuildCode(intJSONObject.intValue());
                    }
                }
                result = this.info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Downloads into the cache file for the URL and keeps the path only if its MD5 equals the
     * expected one; any failure leaves mInstallPath null.
     */
    private void downloadApk(UpdateInfo updateinfo) {
        DebugLog.log("UpdateTask", "begin to downlaod");
        // The URL is stored in the cache before getCacheFile, so an entry exists whose file path
        // becomes the download target.
        CacheManager.getInstance(this.context).put(updateinfo.getDownloadUrl(), "ok");
        File file = CacheManager.getInstance(this.context).getCacheFile(updateinfo.getDownloadUrl());
        if (file == null) {
            this.mInstallPath = null;
            return;
        }
        File downloaded = HttpClient.downloadFile(updateinfo.getDownloadUrl(), file.getAbsolutePath(), 3);
        if (downloaded == null) {
            this.mInstallPath = null;
            return;
        }
        String computeMd5 = computeMd5(downloaded);
        // The case-insensitive comparison accepts a server checksum in either hex case.
        if (computeMd5 == null || updateinfo.getApkMd5() == null || !computeMd5.equalsIgnoreCase(updateinfo.getApkMd5())) {
            DebugLog.log("UpdateTask", "md5 is not equal");
            this.mInstallPath = null;
            return;
        }
        DebugLog.log("UpdateTask", "md5 is equal");
        this.mInstallPath = downloaded.getAbsolutePath();
    }

    /**
     * Dismisses only while the activity is alive and not finishing, so it does not act on a window
     * that is being torn down, and then clears mDialog.
     */
    private void dismissDialog() {
        if (mDialog != null && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * Sends a GET with the shared presenter headers. An empty body leaves no install path, and
     * cancellation is checked again before the parse-and-download step.
     */
    private void fetchUpdateInfo() {
        String result = HttpClient.get(HttpUrls.UPDATE_URL, null, IPresenter.addHeader());
        if (StringUtils.isEmpty(result)) {
            this.mInstallPath = null;
        } else if (!isCancelled()) {
            this.mInstallPath = checkAndDownload(parseVersionInfo(result));
        }
    }

    /**
     * Returns the path of the copy named lormetec.apk in the download directory, or null. Without
     * a connection, no request is made.
     */
    protected String checkUpdateInBackground(Object... params) {
        String str = null;
        DebugLog.log("UpdateTask", "doInBackground");
        if (HttpUtils.isNetworkConnected(this.context)) {
            if (!isCancelled()) {
                fetchUpdateInfo();
            }
            DebugLog.log("UpdateTask", "mInstallPath = " + this.mInstallPath);
            if (this.mInstallPath != null) {
                String apkPath = AppFileDirs.getDownloadDir() + "lormetec.apk";
                File file = new File(apkPath);
                // The old copy is removed first, so the exists check after copying reflects only
                // this run's copy.
                if (file.exists()) {
                    file.delete();
                }
                AppFileDirs.copyFile(this.mInstallPath, apkPath);
                if (new File(apkPath).exists()) {
                    str = apkPath;
                }
            }
        }
        return str;
    }

    /**
     * Drops the context, the activity reference and the parsed info, so the task no longer holds
     * them.
     */
    public void release() {
        this.context = null;
        this.activityRef = null;
        this.info = null;
    }

    public void setNetworkMode(int i) {
        this.networkMode = i;
    }

    public void setCallback(UpdateCallback updateCallback) {
        this.callbackRef = new WeakReference<UpdateCallback>(updateCallback);
    }

    /**
     * Runs on the UI thread with the path from the background step. A non-null path marks an
     * update as needed and builds the forced or optional dialog. A null path marks none needed.
     * The callback fires whenever a path exists or the device is connected, even after
     * cancellation.
     */
    protected void handleResult(final String str) {
        DebugLog.log("UpdateTask", "result = " + str);
        if (HttpUtils.isNetworkConnected(this.context) || str != null) {
            if (!isCancelled()) {
                if (str != null) {
                    UpdateManager.getInstance().setNeedUpdate(true);
                    UpdateManager.getInstance().setUpdateInfo(this.info);
                    DialogUtils.DialogListener listener;
                    if (this.info.isForceUpdate()) {
                        listener = new DialogUtils.DialogListener() {
                            @Override
                            public void onOk() {
                                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is
                                // called on the application object, not on an activity. The
                                // package-archive MIME type routes the file to the installer.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.fromFile(new File(str)), "application/vnd.android.package-archive");
                                MakePicConfig.getConfig().getApp().startActivity(intent);
                            }

                            @Override
                            public void onCancel() {
                                // Declining a forced update ends the app's process.
                                Process.killProcess(Process.myPid());
                                System.exit(10);
                            }
                        };
                        if (activityRef.get() != null) {
                            mDialog = DialogUtils.createExitDialog(activityRef.get(), "有可用的新版本" + this.info.getVersionName(), this.info.getUpdateLog(), listener);
                        }
                    } else {
                        listener = new DialogUtils.DialogListener() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.fromFile(new File(str)), "application/vnd.android.package-archive");
                                MakePicConfig.getConfig().getApp().startActivity(intent);
                                UpdateTask.this.dismissDialog();
                            }

                            @Override
                            public void onCancel() {
                                UpdateTask.this.dismissDialog();
                            }
                        };
                        if (activityRef.get() != null) {
                            // Unlike the forced dialog, both buttons here dismiss it and let the
                            // app continue.
                            mDialog = DialogUtils.createUpgradeDialog(activityRef.get(), "有可用的新版本" + this.info.getVersionName(), this.info.getUpdateLog(), listener);
                        }
                    }
                    // The dialog is shown only while the activity is still usable.
                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        mDialog.show();
                    }
                } else {
                    UpdateManager.getInstance().setNeedUpdate(false);
                    if (this.isShowToast) {
                        AppUtils.showToast(this.context.getResources().getString(R.string.current_is_latest_version));
                    }
                }
            }
            // The callback is held weakly, so it is skipped if its owner has already been
            // collected.
            if (this.callbackRef != null && this.callbackRef.get() != null) {
                this.callbackRef.get().onComplete();
            }
        } else if (this.isShowToast) {
            AppUtils.showToast(this.context.getResources().getString(R.string.no_network_connected_toast));
        }
    }

    public void enableToasts() {
        this.isShowToast = true;
    }

    /**
     * The parameters are passed through but not read by the update check.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return checkUpdateInBackground(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        DebugLog.log("UpdateTask", "onCancelled");
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The cast holds because checkUpdateInBackground returns only a String or null.
        handleResult((String) obj);
    }

    /**
     * Called on the UI thread after handleResult, whenever a package path exists or the device was
     * connected.
     */
    public interface UpdateCallback {
        void onComplete();
    }
}
