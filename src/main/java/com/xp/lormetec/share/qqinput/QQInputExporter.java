/*
 * Builds expression packages from local image files and hands them to a ThirdExpressionManager.
 * sendSingleExpression first makes sure a shared "initial_pkg" zip exists, built once from bundled
 * assets. It then copies the image into singleExpressionDir next to a temp.json and sends a
 * ThirdExpressionBean. sendTab builds a per-id directory of numbered images, entry icons and a
 * JSON manifest, zips it, and sends a ThirdTabBean, reporting progress of up to 50, then 80, then
 * 100. File work runs on the calling thread, while manager calls are posted to the activity's UI
 * thread; release tears down the manager and activity and clears every "_temp" directory under the
 * base dir in the background.
 */
package com.xp.lormetec.share.qqinput;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqpinyin.thirdexpress.library.OnThirdExpressionCallback;
import com.tencent.qqpinyin.thirdexpress.library.ThirdExpressionFactory;
import com.tencent.qqpinyin.thirdexpress.library.ThirdExpressionManager;
import com.tencent.qqpinyin.thirdparty.aidl.ThirdExpressionBean;
import com.tencent.qqpinyin.thirdparty.aidl.ThirdTabBean;
import com.lormetec.apt.service.share.ShareInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQInputExporter {
    private BaseActivity activity;
    private ThirdExpressionManager expressionManager;
    /**
     * Cached path of the initial zip. sendSingleExpression rebuilds it when it is empty or the
     * file is gone, and release sets it back to null.
     */
    private String initZipFilePath;
    /**
     * Read from "first_export_pref" in prepareInitialZip and then used by writeSingleExpJson, so
     * the read must come before the manifest is written. It decides whether the six bundled GIFs
     * go into the initial zip, both as files and as manifest entries.
     */
    private boolean isFirstExport = false;
    /**
     * Set on each sendTab and used by buildThirdTab and by the send callback. Because it is a
     * field, a later sendTab replaces the callback that an earlier send's completion will report
     * to.
     */
    private ProgressCallback progressCallback;

    /**
     * Names are appended to this with no separator between them, so directories come out as
     * baseDir followed directly by "single_expression", "<id>_temp" and so on.
     */
    private static final String baseDir = AppFileDirs.getBaseDir();
    private static final String singleExpressionDir = baseDir + "single_expression";

    public interface ProgressCallback {
        public void onProgress(int progress);
    }

    public QQInputExporter(BaseActivity activity) {
        this.activity = activity;
        // Created once per exporter; it is destroyed and nulled only in release, and every later
        // call checks it for null.
        expressionManager = ThirdExpressionFactory.create(this.activity);
    }

    /**
     * 取出最高两位。
     */
    public static int maskHighBits(int value) {
        // Example: 0xC0000005 gives 0xC0000000.
        return 0xc0000000 & value;
    }

    /**
     * Plain OR, so the value only splits back cleanly when the two parts share no bits. Example:
     * combineFlags(0xC0000000, 5) == 0xC0000005. Argument order makes no difference.
     */
    public static int combineFlags(int first, int second) {
        return second | first;
    }

    /**
     * 取出除最高两位外的其余位。
     */
    public static int maskLowBits(int value) {
        // Example: 0xC0000005 gives 5. This is the counterpart of maskHighBits for the remaining 30
        // bits.
        return 0x3fffffff & value;
    }

    /**
     * Requires activity.getQQInputUtil() to return the exporter. The validity check runs first,
     * and only errorCode 0 starts the copy on a background executor. The name is the current
     * millis, with ".gif" added for GIF files so buildSingleExpBean can flag them; for example,
     * 12345 becomes "12345.gif", while a non-GIF keeps the bare "12345".
     */
    public static void shareToQQInput(AppBaseActivity activity, ShareInfo info) {
        final String imagePath = info.getImagePath();
        final QQInputExporter exporter = activity.getQQInputUtil();
        exporter.checkValid(new OnThirdExpressionCallback() {

            @Override
            public void onFinish(int errorCode) {
                DebugLog.log("QQInput", "hasPermission: " + errorCode);
                if (errorCode == 0) {
                    ExecuteFactory.execute(new Runnable() {

                        @Override
                        public void run() {
                            String eName = String.valueOf(System.currentTimeMillis());
                            if (BitmapUtils.isGifFile(imagePath)) {
                                eName = eName + ".gif";
                            }
                            if (exporter != null) {
                                exporter.sendSingleExpression(imagePath, eName);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the check to the UI thread. If activity is null, as after release, or the manager is
     * null, or a RemoteException is thrown, the callback is never invoked.
     */
    public void checkValid(final OnThirdExpressionCallback callback) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (expressionManager != null) {
                            expressionManager.isValid("com.xp.lormetec", callback);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs its file I/O on the calling thread; shareToQQInput calls it from a background executor.
     * Only the final manager call is posted to the UI thread.
     */
    public void sendSingleExpression(String imagePath, String eName) {
        DebugLog.log("QQInput", DebugLog.isDebug() ? "imagePath: " + imagePath + " eName: " + eName : "");

        if (activity != null) {
            // The zip must exist before buildSingleExpBean runs, because the bean carries
            // initZipFilePath. If prepareInitialZip fails, the field becomes null and the bean is
            // built with that null path.
            if (TextUtils.isEmpty(initZipFilePath) || !new File(initZipFilePath).exists()) {
                initZipFilePath = prepareInitialZip(activity.getApplicationContext(), "initial_pkg");
                DebugLog.log("QQInput", DebugLog.isDebug() ? "new initPkg, mInitZipFilePath: " + initZipFilePath : "");
            }
            final ThirdExpressionBean expressionBean = buildSingleExpBean(imagePath, eName);
            if (expressionBean != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("debug", false);
                expressionBean.setExtraParam(bundle);

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (expressionManager == null) {
                                    return;
                                }
                                expressionManager.sendThirdExpressionBean(expressionBean, new OnThirdExpressionCallback() {

                                    @Override
                                    public void onFinish(int errorCode) {
                                        DebugLog.log("QQInput", "status Code=" + errorCode);
                                        if (activity != null) {
                                            // The button is re-enabled whatever the error code, so
                                            // a failed send does not leave the UI locked.
                                            activity.setButtonResponsable(true);
                                        }
                                        // Only a successful send clears the first-export flag. The
                                        // cached zip keeps its GIFs until its directory is deleted
                                        // by release; only a rebuilt zip leaves them out.
                                        if (activity != null && errorCode == 0) {
                                            activity.getSharedPreferences("first_export_pref", Context.MODE_PRIVATE)
                                                    .edit().putBoolean("key_first_export", false).apply();
                                        }
                                        // Runs on every completion, success or failure.
                                        clearBqMaskFlag();
                                    }
                                });
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Copies the image into singleExpressionDir, replacing any same-named file, and writes a
     * single-picture temp.json there. It returns a bean pointing at that directory and the initial
     * zip, or null when the copy fails or any exception is thrown.
     */
    private ThirdExpressionBean buildSingleExpBean(String imagePath, String eName) {
        ThirdExpressionBean result = null;
        try {
            if (copyToDir(imagePath, singleExpressionDir, eName)) {
                // The GIF flag comes only from the suffix of eName. For example, "12345.gif" gives
                // expIsGif 1, and "12345" gives 0.
                boolean isEndWithGif = eName.endsWith(".gif");
                String json = writeInitJson(isEndWithGif ? 1 : 0, eName, eName, singleExpressionDir);
                DebugLog.log("QQInput", "jsonFile: " + json);
                DebugLog.log("QQInputUtil", "mInitZipFilePath = " + initZipFilePath);
                // json is null only when a JSONException happened before writeInitJson set its
                // file name; a failed write to disk still returns the path.
                if (json != null) {
                    result = new ThirdExpressionBean("initial_pkg", singleExpressionDir, initZipFilePath,
                            "com.xp.lormetec");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty list or null activity returns silently without any callback. progressCallback must
     * not be null, since buildThirdTab calls it unconditionally. The package is built and zipped
     * on the calling thread.
     */
    public void sendTab(int id, String tabName, List<String> imagePathes, int persistenceCount,
            ProgressCallback progressCallback) {
        if (!imagePathes.isEmpty() && activity != null) {
            this.progressCallback = progressCallback;
            long start = SystemClock.uptimeMillis();
            final ThirdTabBean tabBean = buildThirdTab(String.valueOf(id), tabName, imagePathes, persistenceCount);
            DebugLog.log("QQInputUtil", "time = " + (SystemClock.uptimeMillis() - start));
            final long start1 = SystemClock.uptimeMillis();
            if (tabBean != null && activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            long start = SystemClock.uptimeMillis();
                            if (expressionManager != null) {
                                expressionManager.sendExpressionToTab(tabBean, new OnThirdExpressionCallback() {

                                    @Override
                                    public void onFinish(int errorCode) {
                                        DebugLog.log("QQInputUtil", "time 1 = " + (SystemClock.uptimeMillis() - start));
                                        Log.i("QQInput", "status Code=" + errorCode);
                                        // Reports through the field, so if another sendTab ran in
                                        // between, that newer callback receives this 100.
                                        QQInputExporter.this.progressCallback.onProgress(100);
                                        clearBqMaskFlag();
                                    }
                                });
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 清除表情遮罩的显示标识。
     */
    private void clearBqMaskFlag() {
        if (activity != null) {
            activity.getSharedPreferences("first_check_pref", Context.MODE_PRIVATE).edit()
                    .putBoolean("key_should_show_bq_mask", false).apply();
        }
    }

    /**
     * Layout for pkgId "7": the images and 7.json go in baseDir+"7_temp/7", and the zip is
     * baseDir+"7_temp/7.zip". Returns null on any copy, asset or directory failure, and null with
     * progress stuck at 50 if zipping throws.
     */
    private ThirdTabBean buildThirdTab(String pkgId, String pkgName, List<String> imagePathes, int persistenceCount) {
        String subDir = pkgId + "_temp";
        String tabDir = baseDir + subDir;
        String expFileName = pkgId;
        String expDir = tabDir + File.separator + expFileName;
        String zipFileName = pkgId + ".zip";
        String zipPath = tabDir + File.separator + zipFileName;

        List<String> listItem = new ArrayList<String>();
        // For example, persistenceCount 30 with 20 images makes this true and adds a "more" entry
        // to the tab.
        boolean isOverRatio = persistenceCount > imagePathes.size();

        // Creates expDir if it is missing and aborts with null if that fails.
        if (activity != null && ensureDirAndClear(expDir, zipFileName)) {
            long start = SystemClock.uptimeMillis();

            AssetManager assets = activity.getResources().getAssets();
            try {
                String addTabEntry = "qqinput_add_normal.png";
                // The add icon is always copied. The more icon is copied only when isOverRatio is
                // true. Any failure, or an IOException from a missing asset, returns null.
                if (AppFileDirs.saveStream(assets.open("export_res" + File.separator + addTabEntry), addTabEntry,
                        expDir)) {
                    if (isOverRatio) {
                        addTabEntry = "qqinput_more_normal.png";
                        if (!AppFileDirs.saveStream(assets.open("export_res" + File.separator + addTabEntry),
                                addTabEntry, expDir)) {
                            return null;
                        }
                    }
                } else {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            DebugLog.log("QQInputUtil", "times 0 = " + (SystemClock.uptimeMillis() - start));
            long start2 = SystemClock.uptimeMillis();

            int total = imagePathes.size();
            // Copying fills progress from 5 up to 50. total is never 0 here because sendTab
            // rejects an empty list. For 10 images the step is 4, giving 9, 13 and so on up to 45.
            // For 100 images the step 45/100 would be 0, so it is raised to 1, and the cap of 50
            // holds the sum there.
            int progress = 45 / total;
            progress = progress == 0 ? 1 : progress;
            int progressSum = 5;

            for (int ii = 0; ii < total; ii++) {
                String image = imagePathes.get(ii);
                DebugLog.log("QQInput", "tab item path: " + image);
                // Files are named by list position, such as "0" or "1.gif". listItem records the
                // same names, so the manifest written later refers to exactly these files.
                String index = String.valueOf(ii);
                if (BitmapUtils.isGifFile(image)) {
                    index += ".gif";
                }
                listItem.add(index);
                // One failed copy aborts the whole tab with null. Files already copied stay in
                // expDir.
                if (!copyToDir(image, expDir, index)) {
                    return null;
                }
                progressSum = Math.min(progressSum + progress, 50);
                progressCallback.onProgress(progressSum);
            }

            DebugLog.log("QQInputUtil", "times 1 = " + (SystemClock.uptimeMillis() - start2));
            long start3 = SystemClock.uptimeMillis();

            // The manifest path it returns is not checked, and progress jumps to 50 either way.
            writeTabJson(pkgId, pkgName, expDir, listItem, isOverRatio);
            progressCallback.onProgress(50);
            DebugLog.log("QQInputUtil", "times 2 = " + (SystemClock.uptimeMillis() - start3));

            long start4 = SystemClock.uptimeMillis();
            ThirdTabBean result = null;
            try {
                // Zips the whole of expDir, including the manifest and entry icons. An exception
                // leaves result null and skips the 80 report.
                ZipUtils.zipFiles(expDir, zipPath);
                DebugLog.log("QQInputUtil", "times 3 = " + (SystemClock.uptimeMillis() - start4));

                long start5 = SystemClock.uptimeMillis();
                Bundle bundle = new Bundle();
                bundle.putBoolean("debug", false);
                result = new ThirdTabBean(pkgId, zipPath, "com.xp.lormetec", bundle);

                progressCallback.onProgress(80);
                DebugLog.log("QQInputUtil", "times 4 = " + (SystemClock.uptimeMillis() - start5));
                long start6 = SystemClock.uptimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * The manager is destroyed and activity is nulled first, so any pending UI runnables and
     * callbacks skip their activity work. If destroy throws, the exception is ignored and
     * expressionManager stays non-null. Directory cleanup then runs on a background executor.
     */
    public void release() {
        initZipFilePath = null;
        if (expressionManager != null) {
            try {
                expressionManager.destroy();
                expressionManager = null;
            } catch (Exception e) {
            }
        }
        activity = null;

        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // Deleting initial_pkg_temp removes the cached initial zip, so the next exporter
                // rebuilds it and rereads the first-export flag.
                String initPkgDirStr = baseDir + "initial_pkg_temp";
                File initDir = new File(initPkgDirStr);

                AppFileDirs.clearDirectory(initDir);
                AppFileDirs.clearDirectory(new File(singleExpressionDir));

                // Catches every directory whose name ends in "_temp", which includes per-tab
                // folders such as "7_temp".
                File file = new File(AppFileDirs.getBaseDir());
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isDirectory() && files[i].getName().endsWith("_temp")) {
                                AppFileDirs.clearDirectory(files[i]);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes temp.json for one picture into expDir. The picture paths are stored as the bare file
     * name, without the leading separator that the tab manifests use. Any expIsGif other than 1 is
     * written as 0. The file path is returned even if saveBytes fails; it is null only after a
     * JSONException.
     */
    private String writeInitJson(int expIsGif, String expName, String picUrl, String expDir) {
        String fileName = null;
        JSONObject jsonObj = new JSONObject();
        JSONArray picList = new JSONArray();
        JSONObject itemObj = new JSONObject();
        try {
            jsonObj.put("expPkgId", "initial_pkg");
            jsonObj.put("apkPackageName", "com.xp.lormetec");
            jsonObj.put("expIconUrl", "");
            jsonObj.put("expAuthor", "lormetec");
            jsonObj.put("expProducer", "");
            jsonObj.put("apkDownloadUrl",
                    "http://config.android.qqpy.example/QQinput/android/exp/dl_zip/1367_com.xp.lormetec.apk");
            jsonObj.put("expIsNew", 0);
            jsonObj.put("expIsGif", expIsGif != 1 ? 0 : 1);
            itemObj.put("expPicText", "");
            itemObj.put("qqExpId", 0);
            if (picUrl != null) {
                itemObj.put("expPicUrl", picUrl);
            }
            if (expName != null) {
                itemObj.put("expPicGifUrl", expName);
            }
            picList.put(itemObj);

            jsonObj.put("picList", picList);

            DebugLog.log("QQInput", "jsonObj: " + jsonObj.toString());
            fileName = expDir + File.separator + "temp.json";
            AppFileDirs.saveBytes(fileName, jsonObj.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * An existing zip is reused as is, without checking its contents. Otherwise the add, make and
     * icon assets are copied, plus 1.gif to 6.gif on a first export, then "<pkgId>.json" is
     * written and the directory is zipped. Returns null on any asset or zip failure, or when
     * activity is null.
     */
    private String prepareInitialZip(Context context, String pkgId) {
        String result = null;

        if (activity != null) {
            isFirstExport = activity.getSharedPreferences("first_export_pref", Context.MODE_PRIVATE).getBoolean(
                    "key_first_export", true);
            DebugLog.log("QQInputUtil", "isFirst: " + isFirstExport);

            String zipFileName = pkgId + ".zip";
            String tempDir = baseDir + pkgId + "_temp";
            String expDir = tempDir + File.separator + pkgId;
            String targetFilePath = tempDir + File.separator + zipFileName;

            DebugLog.log("QQInputUtil", "targetFilePath = " + targetFilePath);

            File file = new File(targetFilePath);
            if (file.exists()) {
                DebugLog.log("QQInputUtil", "targetFilePath is exist");
                result = targetFilePath;
            } else {
                if (activity != null) {
                    AssetManager assets = activity.getResources().getAssets();
                    try {
                        String addTabEntry = "qqinput_add_normal.png";
                        boolean isSucceed = AppFileDirs.saveStream(
                                assets.open("export_res" + File.separator + addTabEntry), addTabEntry, expDir);
                        if (isSucceed) {
                            addTabEntry = "qqinput_make_normal.png";
                            isSucceed = AppFileDirs.saveStream(assets.open("export_res" + File.separator + addTabEntry),
                                    addTabEntry, expDir);
                        }

                        if (isSucceed) {
                            addTabEntry = "lormetec_icon.png";
                            isSucceed = AppFileDirs.saveStream(assets.open("export_res" + File.separator + addTabEntry),
                                    addTabEntry, expDir);
                        }

                        if (isFirstExport) {// 第一次导入才添加动画表情
                            // isSucceed is part of the loop condition, so the first failed GIF
                            // stops the loop and blocks the zip step.
                            for (int i = 1; isSucceed && i <= 6; i++) {
                                isSucceed = AppFileDirs.saveStream(assets.open("export_res" + File.separator + i
                                        + ".gif"), i + ".gif", expDir);
                            }
                        }

                        if (isSucceed) {
                            // Written after isFirstExport was read above, so the manifest lists
                            // the GIFs exactly when they were copied.
                            writeSingleExpJson(pkgId, "趣味贴图", expDir);
                            ZipUtils.zipFiles(expDir, targetFilePath);
                            result = isSucceed ? targetFilePath : "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Lists the add entry with enterOrder -2 and the make entry with -1, then, on a first export,
     * six GIF entries at "/1.gif" to "/6.gif". Entry paths carry a leading separator and are
     * relative to expDir. Returns the manifest path, or null after a JSONException.
     */
    private String writeSingleExpJson(String pkgId, String pkgName, String expDir) {
        String fileName = null;
        JSONObject jsonObj = new JSONObject();
        JSONArray picList = new JSONArray();
        JSONObject itemObj = new JSONObject();
        try {
            jsonObj.put("expPkgId", pkgId);
            jsonObj.put("apkPackageName", "com.xp.lormetec");
            jsonObj.put("expIconUrl", File.separator + "lormetec_icon.png");
            jsonObj.put("expAuthor", MakePicConfig.getConfig().getApp().getResources().getString(R.string.app_name));
            jsonObj.put("expProducer", "lormetec");
            jsonObj.put("apkDownloadUrl",
                    "http://config.android.qqpy.example/QQinput/android/exp/dl_zip/1367_com.xp.lormetec.apk");
            jsonObj.put("expIsNew", 0);
            jsonObj.put("expIsGif", 1);
            jsonObj.put("expName", pkgName);
            jsonObj.put("expLongDis", MakePicConfig.getConfig().getApp().getResources().getString(R.string.qq_sdk_apk_des));
            jsonObj.put("expSize", 5574342);
            jsonObj.put("apkPackageVersion",
                    MakePicConfig.getConfig().getDeviceInfo().getVersionName() + "."
                            + MakePicConfig.getConfig().getDeviceInfo().getVersionCode());

            // A null item is only logged, and the manifest is written without that entry.
            itemObj = buildItemJson(pkgId, -2, "qqinput_add_normal.png", "android.intent.category.lormetec");
            if (itemObj != null) {
                DebugLog.log("QQInput", "item 1 = " + itemObj.toString());
                picList.put(itemObj);
            } else {
                DebugLog.log("QQInput", "item 1 is null");
            }

            itemObj = buildItemJson(pkgId, -1, "qqinput_make_normal.png", "android.intent.category.lormetec");
            if (itemObj != null) {
                DebugLog.log("QQInput", "item 2 = " + itemObj.toString());
                picList.put(itemObj);
            } else {
                DebugLog.log("QQInput", "item 2 is null");
            }

            if (isFirstExport) {// 第一次导出的时候才添加动画表情
                for (int t = 1; t <= 6; t++) {
                    itemObj = new JSONObject();
                    itemObj.put("expPicText", "");
                    itemObj.put("qqExpId", 0);
                    itemObj.put("expPicUrl", File.separator + t + ".gif");
                    itemObj.put("expPicGifUrl", File.separator + t + ".gif");
                    picList.put(itemObj);
                }
            }

            jsonObj.put("picList", picList);

            DebugLog.log("QQInput", "jsonObj: " + jsonObj.toString());
            fileName = expDir + File.separator + pkgId + ".json";
            DebugLog.log("QQInputUtil", "fileName = " + fileName);
            AppFileDirs.saveBytes(fileName, jsonObj.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * The manifest lists the add entry, then the more entry when isOverRatio is true, then one
     * entry for each image in imageNames order. imageNames must not be empty, because the icon
     * lookup reads index 0.
     */
    private String writeTabJson(String pkgId, String pkgName, String expDir, List<String> imageNames,
            boolean isOverRatio) {
        String fileName = null;
        JSONObject jsonObj = new JSONObject();
        JSONArray picList = new JSONArray();
        JSONObject itemObj = new JSONObject();
        int size = imageNames.size();
        try {
            jsonObj.put("expPkgId", pkgId);
            jsonObj.put("apkPackageName", "com.xp.lormetec");

            // 选第一张不超过 512000 字节的图片作为图标，没有则用第一张
            int index = 0;
            for (int ii = 0; ii < size; ii++) {
                File iconFile = new File(expDir + File.separator + imageNames.get(ii));
                DebugLog.log("QQInput", "icon size: " + AppFileDirs.getFileSize(iconFile));

                if (AppFileDirs.getFileSize(iconFile) <= 512000) {
                    index = ii;
                    break;
                }
            }
            index = (index < size ? index : 0);
            jsonObj.put("expIconUrl", File.separator + imageNames.get(index));
            jsonObj.put("expAuthor", MakePicConfig.getConfig().getApp().getResources().getString(R.string.app_name));
            jsonObj.put("expProducer", "");
            jsonObj.put("apkDownloadUrl",
                    "http://config.android.qqpy.example/QQinput/android/exp/dl_zip/1367_com.xp.lormetec.apk");
            jsonObj.put("expIsNew", 0);
            jsonObj.put("expIsGif", 1);
            jsonObj.put("expName", pkgName);
            jsonObj.put("expLongDis", MakePicConfig.getConfig().getApp().getResources().getString(R.string.qq_sdk_apk_des));
            jsonObj.put("expSize", 5574342);
            jsonObj.put("apkPackageVersion",
                    MakePicConfig.getConfig().getDeviceInfo().getVersionName() + "."
                            + MakePicConfig.getConfig().getDeviceInfo().getVersionCode());

            // The add entry uses enterOrder -1. The more entry uses order 1 and passes pkgName, so
            // its extras carry type 3 with the id and name.
            itemObj = buildItemJson(pkgId, -1, "qqinput_add_normal.png", "android.intent.category.lormetec");
            if (itemObj != null) {
                picList.put(itemObj);
            }

            if (isOverRatio) {
                itemObj = buildItemJson(pkgId, 1, "qqinput_more_normal.png", "android.intent.category.lormetec", pkgName);
                if (itemObj != null) {
                    picList.put(itemObj);
                }
            }

            for (int ii = 0; ii < size; ii++) {
                itemObj = new JSONObject();
                itemObj.put("expPicText", "");
                itemObj.put("qqExpId", 0);
                itemObj.put("expPicUrl", File.separator + imageNames.get(ii));
                itemObj.put("expPicGifUrl", File.separator + imageNames.get(ii));
                picList.put(itemObj);
            }

            jsonObj.put("picList", picList);

            DebugLog.log("QQInput", "jsonObj: " + jsonObj.toString());
            fileName = expDir + File.separator + pkgId + ".json";
            AppFileDirs.saveBytes(fileName, jsonObj.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Passes an empty pkgName, which only ends up in extras for a type 3 entry.
     */
    private JSONObject buildItemJson(final String pkgId, final int order, final String stateImg, final String category) {
        return buildItemJson(pkgId, order, stateImg, category, "");
    }

    /**
     * The extras type is chosen by stateImg: the add image gives 1, the make image gives 2, and
     * any other image gives 3 plus id and name. For example, "qqinput_more_normal.png" with pkgId
     * "7" and name "Cats" gives {"type":3,"id":"7","name":"Cats"}. extras is stored as a JSON
     * string, not a nested object. Returns null after a JSONException.
     */
    private JSONObject buildItemJson(final String pkgId, final int order, final String stateImg, final String category,
            final String pkgName) {
        JSONObject itemObj = new JSONObject();
        JSONObject extrasObj = new JSONObject();
        try {
            itemObj.put("expPicGifUrl", "");
            itemObj.put("expPicText", "");
            itemObj.put("qqExpId", "");
            itemObj.put("expPicUrl", "");
            itemObj.put("expStateImgUrl", File.separator + stateImg);
            itemObj.put("expType", 1);
            itemObj.put("enterOrder", order);
            itemObj.put("expPkgId", pkgId);
            itemObj.put("category", category);

            if (stateImg.equals("qqinput_add_normal.png")) {
                extrasObj.put("type", 1);
            } else if (stateImg.equals("qqinput_make_normal.png")) {
                extrasObj.put("type", 2);
            } else {
                extrasObj.put("type", 3);

                extrasObj.put("id", pkgId);
                extrasObj.put("name", pkgName);
            }
            itemObj.put("extras", extrasObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            itemObj = null;
        }
        return itemObj;
    }

    /**
     * Creates destDir and deletes any file already at the destination before copying. Returns
     * false when a step fails, and then the copy is not attempted.
     */
    private boolean copyToDir(String srcFilePath, String destDir, String destFileName) {
        boolean result = false;
        String destFilePath = destDir + File.separator + destFileName;
        if (ensureDirAndClear(destDir, destFileName)) {
            result = AppFileDirs.copyFile(srcFilePath, destFilePath);
        }
        return result;
    }

    /**
     * Returns true only when dir exists or was created and no file named destFileName remains in
     * it. A failed mkdirs or delete returns false. The exists check is needed because mkdirs
     * returns false for a directory that already exists.
     */
    private boolean ensureDirAndClear(String dir, String destFileName) {
        String dummyImagePath = dir + File.separator + destFileName;
        File dirFile = new File(dir);
        boolean result = true;
        if (!dirFile.exists()) {
            result = dirFile.mkdirs();
        }
        if (result) {
            File imageFile = new File(dummyImagePath);
            if (imageFile.exists()) {
                result = imageFile.delete();
            }
        }
        return result;
    }
}
