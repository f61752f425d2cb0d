/*
 * Downloads an APK on the IntentService worker thread and reports progress and the outcome to the
 * caller's ResultReceiver. startAction puts the URL and receiver into the intent. onHandleIntent
 * resolves a URL not ending in .apk through a single 302 lookup, then hands off to downloadApk.
 * That method either reuses a complete file already in the public Downloads folder or streams into
 * a timestamped temporary file, which it renames when the stream ends. The Content-Length and file
 * path stored in SharedPreferences decide whether an existing file is complete, and a bound client
 * can set the binder's cancel flag to stop the copy loop.
 */
package com.tencent.qqpinyin.thirdexpress.library.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qqpinyin.thirdexpress.library.R;
import com.tencent.qqpinyin.thirdexpress.library.util.FileUtils;
import com.tencent.qqpinyin.thirdexpress.library.util.IOUtils;
import com.tencent.qqpinyin.thirdexpress.library.util.NetWorkUtils;
import com.tencent.qqpinyin.thirdexpress.library.util.SharedPreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用于下载Apk的Service
 * <p><br>
 * 1、根据调用方传入的URL地址，下载apk。<br>
 * 2、下载后，把下载的apk保存到：Environment.DIRECTORY_DOWNLOADS<br>
 * 3、同一个版本，只需要下载一次。技术实现：记录content-length的值，apk文件大小不小于它才算下载完整。<br>
 */
public class DownloadApkService extends IntentService {

    /**
     * Names both the worker thread and the SharedPreferences file opened in onCreate.
     */
    public static final String TAG = "DownloadApkService";

    /**
     * Bundle key whose int value is one of the DownloadStatus codes, sent in the final,
     * connect-failure and already-downloaded results but not in progress updates.
     */
    public final static String KEY_STATUS = "status";

    private static final String REQUEST_REFERER = "Referer";

    /**
     * Sent as the Referer header only on the redirect lookup, not on the download request.
     */
    private static final String REQUEST_VALUE_URL = "http://pinyin.example/";

    /**
     * 保存contentLength字段的key值
     */
    public final static String SP_KEY_CONTENT_LENGTH = "contentLength";

    /**
     * 保存文件保存路径字段的key值
     */
    public final static String SP_KEY_FILE_PATH = "filePath";

    /**
     * Opened in onCreate; every reader and writer below checks it for null before use.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One binder per service instance, returned from onBind; downloadApk polls its flag once per
     * chunk.
     */
    private ServiceBinder mBinder = new ServiceBinder();

    public DownloadApkService() {
        super(TAG);
    }

    public DownloadApkService(String name) {
        super(TAG);
    }

    /**
     * 下载的状态
     */
    static public class DownloadStatus {

        /**
         * 下载成功
         */
        public final static int STATUS_SUCCESS = 0;

        /**
         * 下载取消
         */
        public final static int STATUS_CANCEL = 1;

        /**
         * 连接失败
         */
        public final static int STATUS_CONNECT_FAIL = 2;

        /**
         * 下载失败
         */
        public final static int STATUS_DOWNLOAD_FAIL = 3;
    }

    /**
     * 外部调用的 启动服务的方法，并设置参数
     */
    public static Intent startAction(Context context, String url, ResultReceiver receiver) {
        // The extras "url" and "receiver" are the keys onHandleIntent reads back.
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("url", url);
        intent.putExtra("receiver", receiver);
        context.startService(intent);
        return intent;
    }

    // 停止下载服务
    public static void StopAction(Context context, Intent intent) {
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 服务绑定==>退出的时候使用
     */
    public static class ServiceBinder extends Binder {
        /**
         * 是否取消
         */
        private volatile boolean cancel;

        /**
         * 取消Service
         */
        public void cancelDownloadService() {
            // Set from the binding client's thread and read on the worker thread, which is why the
            // field is volatile; no method clears it, so it stays set for the life of this binder.
            cancel = true;
        }

        public boolean isCancel() {
            return cancel;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These private preferences hold the Content-Length and file-path keys used to detect an
        // already complete download.
        sharedPreferences = getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }


    //服务停止的时候的一些操作
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * service开始执行的方法
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The receiver may be absent; every send below checks it for null.
        ResultReceiver receiver = intent.getParcelableExtra(
                "receiver"
        );
        String urlParam = intent.getStringExtra("url");
        if(TextUtils.isEmpty(urlParam)) {
            Toast.makeText(getApplicationContext(), R.string.third_exp_net_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String targetUrl;
        if (urlParam.endsWith(".apk")) {
            targetUrl = urlParam;
        } else {
            //是重定向的地址，需要解析。根据url地址获取要下载的分发地址
            targetUrl = getRealDownloadUrl(urlParam);
        }
        // Empty when the redirect lookup found no network, threw, or got any response code other
        // than 302.
        if(TextUtils.isEmpty(targetUrl)) {
            Toast.makeText(getApplicationContext(), R.string.third_exp_net_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        downloadApk(targetUrl, receiver);
    }

    /**
     * Makes one GET without following redirects and returns the Location header of a 302 response,
     * otherwise the empty string.
     */
    private String getRealDownloadUrl(String urlParam) {
        String location = "";
        HttpURLConnection connection = null;
        try {
            if(!NetWorkUtils.isNetAvailable(getApplicationContext())) return location;
            URL url = new URL(urlParam);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // This static call changes the class-wide default for connections opened afterwards,
            // and the next line turns redirects off for this connection itself.
            HttpURLConnection.setFollowRedirects(false);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty(REQUEST_REFERER, REQUEST_VALUE_URL);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) { // 重定向
                location = connection.getHeaderField("Location");
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(connection);
        }
        return location;
    }

    /**
     * 下载apk安装包
     */
    private void downloadApk(String urlParam, ResultReceiver receiver) {
        File apkFile = null;
        String fileName = "";
        String filePath = "";
        if (!TextUtils.isEmpty(urlParam) && urlParam.lastIndexOf("/") != -1) {
            fileName = urlParam.substring(urlParam.lastIndexOf("/"));

            // 所有程序下载的文件都放在Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)目录下
            File filesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!filesPath.exists()) {
                filesPath.mkdirs();
            }
            filePath = filesPath.getAbsolutePath() + fileName;
            apkFile = new File(filesPath.getAbsolutePath(), fileName);
            if (apkFile.exists()) {
                // Falls back to the default in getContentLength when no length has been stored
                // yet.
                int contentLength = getContentLength();
                // A file at least as long as the stored length counts as complete, so success with
                // progress 100 is sent and no network request is made.
                if (apkFile.exists() && apkFile.length() >= contentLength) {//已下载完整，无需重新下载
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress", 100);
                    bundle.putString("path", filePath);
                    bundle.putInt(KEY_STATUS, DownloadStatus.STATUS_SUCCESS);

                    //进行存储
                    saveDownloadApkPath(filePath);
                    if (receiver != null) {
                        receiver.send(Activity.RESULT_OK, bundle);
                    }
                    return;
                }
            }
        }
        // These defaults (canceled result, download-fail status) reach the final send unless a
        // branch below replaces them.
        Bundle bundle = new Bundle();
        int resultType = Activity.RESULT_CANCELED;
        int status = DownloadStatus.STATUS_DOWNLOAD_FAIL;
        if (!TextUtils.isEmpty(urlParam)) {

            URL url;
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            String tempFilePath = "";
            try {
                // 连接失败
                if(!NetWorkUtils.isNetAvailable(getApplicationContext())) {
                    // Sends CONNECT_FAIL and returns at once; the finally block still runs, but
                    // the final send at the end of the method is skipped.
                    status = DownloadStatus.STATUS_CONNECT_FAIL;
                    bundle.putInt(KEY_STATUS, DownloadStatus.STATUS_CONNECT_FAIL);
                    if (receiver != null) {
                        receiver.send(Activity.RESULT_CANCELED, bundle);
                    }
                    return;
                }
                url = new URL(urlParam);
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.connect();
                int responseCode = connection.getResponseCode();
                // The temp name is the target path with the current time in milliseconds appended,
                // so the target file is only replaced after the stream ends.
                tempFilePath = filePath + String.valueOf(System.currentTimeMillis());//临时文件
                // A non-200 response ends with download-fail and an empty path, which also deletes
                // any existing target file further down.
                if (HttpURLConnection.HTTP_OK != responseCode) {
                    status = DownloadStatus.STATUS_DOWNLOAD_FAIL;
                    resultType = Activity.RESULT_CANCELED;
                    filePath = "";
                } else {
                    //保存
                    saveContentLengthAndPath(connection.getContentLength(), filePath);
                    inputStream = connection.getInputStream();
                    fileOutputStream = new FileOutputStream(tempFilePath);
                    byte[] buffer = new byte[2048];
                    int readLength;
                    int totalSize = connection.getContentLength();
                    int currentSize = 0;
                    int lastProgress = 0;
                    int progress = lastProgress;
                    boolean isCancel = false;
                    while (true) {
                        // Each chunk is read before the cancel flag is checked, so on cancel the
                        // chunk just read is dropped unwritten. The target file is deleted here,
                        // and the temp file in the finally block.
                        if ((readLength = inputStream.read(buffer)) != -1) {
                            if (mBinder != null && mBinder.isCancel()) {
                                isCancel = true;
                                if (apkFile != null && apkFile.exists()) {
                                    FileUtils.deleteFile(apkFile);//删除取消的文件
                                }
                                break;
                            }
                            fileOutputStream.write(buffer, 0, readLength);
                            currentSize += readLength;
                            // Widened to long before multiplying so that currentSize * 100 cannot
                            // overflow int; for example, 2048 of 10240 bytes gives 20.
                            progress = (int) ((long) currentSize * 100 / totalSize);
                            // Sends an update only after progress has risen by at least one whole
                            // point, so there is at most one update per chunk.
                            if (progress - lastProgress >= 1) {
                                bundle = new Bundle();
                                bundle.putInt("currentSize", currentSize);
                                bundle.putInt("totalSize", totalSize);
                                bundle.putInt("progress", progress);
                                if (receiver != null) {
                                    receiver.send(Activity.RESULT_OK, bundle);
                                }
                                lastProgress = progress;
                            }
                        } else {
                            break;
                        }
                    }
                    if (!isCancel) {
                        //下载完成
                        bundle = new Bundle(); // the result apart from the progress sent last, which its receiver may not have read yet
                        File tempApkFile = new File(tempFilePath);
                        if (tempApkFile != null && tempApkFile.exists()) {
                            // Moves the finished temp file onto the target path; the progress 100
                            // goes only into the final bundle, together with status and path.
                            tempApkFile.renameTo(new File(filePath));//把临时文件改成对应的存储文件
                            bundle.putInt("progress", 100);//多发一次当前100的通知消息
                        } else {
                            // With no temp file the path is emptied, while status and result type
                            // below are still set to success.
                            filePath = "";
                        }
                        status = DownloadStatus.STATUS_SUCCESS;
                        resultType = Activity.RESULT_OK;
                    } else {
                        status = DownloadStatus.STATUS_CANCEL;
                        resultType = Activity.RESULT_CANCELED;
                        filePath = "";
                    }
                }
            } catch (MalformedURLException e) {
                // A malformed URL or an I/O error during connect or copy both end as download-fail
                // with an empty path.
                status = DownloadStatus.STATUS_DOWNLOAD_FAIL;
                filePath = "";
                e.printStackTrace();
            } catch (IOException e) {
                status = DownloadStatus.STATUS_DOWNLOAD_FAIL;
                filePath = "";
                e.printStackTrace();
            } finally {
                // Runs on every path inside the try. After a successful rename the temp path no
                // longer exists, so deleteTempFile removes only what a failure or cancel left
                // behind.
                IOUtils.closeQuietly(fileOutputStream);
                IOUtils.closeQuietly(inputStream);
                IOUtils.close(connection);
                deleteTempFile(tempFilePath);
            }
        }
        // An empty path marks failure or cancel; the target file is removed so a later call cannot
        // mistake a partial file for a complete one.
        if (TextUtils.isEmpty(filePath)) {
            if (apkFile != null && apkFile.exists()) {
                FileUtils.deleteFile(apkFile);//删除取消的文件
            }
        }
        // Status and path are added to whichever bundle is current: the fresh completion bundle,
        // the default one, or the last progress bundle if an exception interrupted the copy.
        bundle.putInt(KEY_STATUS, status);//下载状态
        bundle.putString("path", filePath);
        if (receiver != null) {
            receiver.send(resultType, bundle);
        }
    }

    private void deleteTempFile(String tempFilePath) {
        // The temp path stays empty when the method returned or threw before the name was built.
        if (!TextUtils.isEmpty(tempFilePath)) {
            File tempApkFile = new File(tempFilePath);
            if (tempApkFile != null && tempApkFile.exists()) {
                FileUtils.deleteFile(tempApkFile);
            }
        }
    }

    /**
     * Used only on the already-downloaded path, so the stored Content-Length is left unchanged.
     */
    private void saveDownloadApkPath(String filePath) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit().putString(SP_KEY_FILE_PATH, filePath);
            SharedPreferenceUtils.EditorCompat.getInstance().apply(editor);
        }
    }

    /**
     * 存储更新内容相关信息
     */
    private void saveContentLengthAndPath(int contentLength, String filePath) {
        if (sharedPreferences != null) {
            // Both keys go through one editor, so the length and path are written together.
            SharedPreferences.Editor editor = sharedPreferences.edit().putInt(SP_KEY_CONTENT_LENGTH, contentLength)
                    .putString(SP_KEY_FILE_PATH, filePath);
            SharedPreferenceUtils.EditorCompat.getInstance().apply(editor);
        }
    }

    /**
     * 读取保存的apk contentLength，用于判断已下载的文件是否完整
     */
    private int getContentLength() {
        // This default applies both when no preference file is open and when no length has been
        // stored.
        int contentLength = 12582912;//未保存时的默认大小
        if (sharedPreferences != null) {
            contentLength = sharedPreferences.getInt(SP_KEY_CONTENT_LENGTH, 12582912);
        }
        return contentLength;
    }

}
