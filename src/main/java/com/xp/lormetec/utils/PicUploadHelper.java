/*
 * Uploads the user's locally saved works that the server reports it still needs. uploadPendingPics
 * starts a worker that waits, checks the network, keys each pending PicInfo by server id or file
 * name in mapByMd5, and posts the joined keys. On success, uploadMatchedPics keeps the returned
 * keys found in the map, and uploadFiles sends each file to a signed URL from buildUploadUrl. The
 * static uploading flag allows one run at a time and is reset when a run gives up or after
 * uploadMatchedPics ends. A stored preference, read by isUploadEnabled and written by
 * saveUploadState, stays true while some upload still has to succeed.
 */
package com.xp.lormetec.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.ConfigDataClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.ui.request.NeedUploadFileMd5sRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicUploadHelper {
    /**
     * Set under the class lock in uploadPendingPics but cleared from worker threads and request
     * callbacks; volatile so the next caller sees those writes.
     */
    private static volatile boolean uploading = false;
    /**
     * Takes the time in whole seconds and passes the same value to both the signature and the URL,
     * so they carry one timestamp.
     */
    private static String buildUploadUrl(PicInfo picInfo) {
        long time = System.currentTimeMillis() / 1000;
        String sign = createUploadSign(picInfo, time);
        return HttpUrls.getUploadWorksUrl(picInfo.getServerId(), time, picInfo.getWorkPicType(), sign);
    }

    /**
     * 生成作品上传的签名
     */
    private static String createUploadSign(PicInfo picInfo, long timeStamp) {
        // Joins the server id and the seconds timestamp with '#'. For example, id "ab" at time 100
        // gives "uploadWorks#ab#100#" plus the fixed tail, and its padded MD5 is the sign.
        String sign = String.format("uploadWorks#%s#%d#UPLOAD_SIGN_SECRET_PLACEHOLDER",
                                    picInfo.getServerId(), timeStamp);
        return StringUtils.md5Padded(sign);
    }

    /**
     * Synchronized so the check and set of uploading cannot interleave between callers. Returns at
     * once if a run is active, uploading is off in the config, or the preference says nothing is
     * pending.
     */
    public synchronized static void uploadPendingPics() {
        if (!uploading && ConfigDataClient.isUploadWorks() && isUploadEnabled()) {
            uploading = true;
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    AppUtils.sleep(10 * 1000); // 10s以后再上传
                    Context context = MakePicConfig.getConfig().getApp();
                    // Without a network the flag is reset but the preference is left as is, so a
                    // later call tries again.
                    if (!HttpUtils.isNetworkAvailableSafe(context)) {
                        uploading = false;
                        return;
                    }

                    try {
                        List<PicInfo> pendingPics = DatabaseHelper.getLoggedSavedPicInfos();
                        final HashMap<String, PicInfo> picInfoMap = mapByMd5(pendingPics);
                        if (picInfoMap.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (String key : picInfoMap.keySet()) {
                                builder.append(key).append(",");
                            }

                            // The map is non-empty here, so the builder ends with exactly one
                            // comma to drop: keys a and b give "a,b," and then "a,b".
                            String md5s = builder.substring(0, builder.length() - 1);
                            Map<String, String> params = new HashMap<>();
                            params.put("md5", md5s);
                            NeedUploadFileMd5sRequest requestClient = (NeedUploadFileMd5sRequest) RequestClientFactory.createRequestClient(52);
                            requestClient.setRequestHandler(new RequestHandler() {
                                @Override
                                public void onHandlerSucc(Object... outs) {
                                    // uploadMatchedPics resets uploading when it finishes, so the
                                    // flag is not reset here.
                                    uploadMatchedPics((JSONObject) outs[0], picInfoMap);
                                }

                                @Override
                                public void onHandlerFail(Object... outs) {
                                    // A failed query only frees the flag; the preference stays set
                                    // so the next trigger retries.
                                    uploading = false;
                                }
                            });
                            requestClient.postJsonData(false, MakePicConfig.getConfig().getApp(), params);

                        } else {
                            // No usable entries means nothing to ask about, so the pending
                            // preference is cleared.
                            saveUploadState(false);
                            uploading = false;
                        }
                    } catch (Exception e) {
                        saveUploadState(false);
                        uploading = false;
                    }

                }
            });
        }
    }
    
    public static void saveUploadState(boolean need) {
        SharedPreferencesUtils.saveNeedUploadWorks(MakePicConfig.getConfig().getApp(), need);
    }

    /**
     * Succeeds only when the response is non-empty, parses to an object and has code 0. A missing
     * code or any other value gives false, and a parse error propagates to uploadFiles.
     */
    private static boolean uploadPic(PicInfo picInfo, File file) {
        boolean isSucc = false;
        String url = buildUploadUrl(picInfo);
        String ret = HttpClient.uploadFile(url, file);
        if (!StringUtils.isEmpty(ret)) {
            JSONObject jsonObject = JSON.parseObject(ret);
            if (jsonObject != null) {
                Integer code = AppUtils.getIntJSONObject(jsonObject, "code");
                if (code != null && code.intValue() == 0) {
                    isSucc = true;
                }
            }
        }
        return isSucc;
    }

    /**
     * Skips entries without their file path: the local path for pictures, the remote path for
     * sound works. An existing server id is the key; otherwise the path's file name is used,
     * written back as the server id and saved under the local path. Equal keys overwrite, so the
     * last one wins. An exception clears the preference and returns what was mapped so far.
     */
    private static HashMap<String, PicInfo> mapByMd5(List<PicInfo> picInfos) {
        HashMap<String, PicInfo> picInfoMap = new HashMap<>(20);
        if (picInfos != null) {
            try {
                if (picInfos.size() > 0) {
                    for (PicInfo picInfo : picInfos) {
                        if ((!picInfo.isSoundsWorks() && StringUtils.isEmpty(picInfo.getPath())) ||
                                (picInfo.isSoundsWorks() && StringUtils.isEmpty(picInfo.getRemotePath()))) {
                            continue;
                        }

                        if (!StringUtils.isEmpty(picInfo.getServerId())) {
                            picInfoMap.put(picInfo.getServerId(), picInfo);
                        } else {
                            String path;
                            if (picInfo.isSoundsWorks()) {
                                path = picInfo.getRemotePath();
                            } else {
                                path = picInfo.getPath();
                            }

                            String md5;
                            md5 = AppFileDirs.getFileName(path);
                            if (!StringUtils.isEmpty(md5)) {
                                picInfo.setServerIdValue(md5);
                                picInfoMap.put(md5, picInfo);
                                DatabaseHelper.savePicInfoByKey(picInfo.getPath(), md5);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                saveUploadState(false);
            }

        }
        return picInfoMap;
    }

    /**
     * Runs on a worker thread. Keys in the response's data array that are empty or absent from the
     * map are ignored, and an empty or missing array clears the preference.
     */
    private static void uploadMatchedPics(final JSONObject jsonObject, final HashMap<String, PicInfo> picInfoMap) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = jsonObject.getJSONArray("data");
                    int size = array == null ? 0 : array.size();
                    if (size > 0) {
                        ArrayList<PicInfo> needUploadPics = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            String key = array.getString(i);
                            if (!StringUtils.isEmpty(key) && picInfoMap.containsKey(key)) {
                                needUploadPics.add(picInfoMap.get(key));
                            }
                        }

                        uploadFiles(needUploadPics);
                    }  else {
                        saveUploadState(false);
                    }
                } catch (Exception e) {
                    saveUploadState(false);
                } finally {
                    // Reset whatever the outcome, so a new run can start once these uploads are
                    // done.
                    uploading = false;
                }

            }
        });
    }

    /**
     * Uploads one file at a time. Sound works send the file at their remote path; pictures send
     * the file returned by SquarePublishPresenter.checkNeedCompress. Entries without a path, or
     * whose file does not exist, are skipped and count as not succeeded. The temp directory is
     * cleared after the loop.
     */
    private static void uploadFiles(ArrayList<PicInfo> needUploadPics) {

        try {
            int successSize = 0;
            if (needUploadPics != null && needUploadPics.size() > 0) {
                for (PicInfo picInfo : needUploadPics) {
                    if ((!picInfo.isSoundsWorks() && StringUtils.isEmpty(picInfo.getPath())) ||
                            (picInfo.isSoundsWorks() && StringUtils.isEmpty(picInfo.getRemotePath())) ) {
                        continue;
                    }

                    File file;
                    if (picInfo.isSoundsWorks()) {
                        file = new File(picInfo.getRemotePath());
                    }  else {
                        file = SquarePublishPresenter.checkNeedCompress(picInfo.getPath());
                    }

                    if (file.exists()) {
                        boolean isPicUploadSucc = uploadPic(picInfo, file);

                        if (isPicUploadSucc) {
                            successSize++;
                        }
                    }
                }
                // 删除临时文件夹内容
                AppFileDirs.clearDirectory(AppFileDirs.getTempDir());
            }

            // Clears the preference only when every listed entry succeeded. For example, 3 entries
            // with 2 successes leave it set, so the next run asks the server again.
            if (needUploadPics == null || successSize == needUploadPics.size()) {
                saveUploadState(false);
            }
        } catch (Exception e) {
            // Any exception clears the preference, so the remaining works wait until
            // saveUploadState(true) is called again.
            saveUploadState(false);
        }

    }

    public static boolean isUploadEnabled() {
        Context context = MakePicConfig.getConfig().getApp();
        return SharedPreferencesUtils.isNeedUploadWorks(context);
    }
}
