/*
 * Copies a picture into the app's works directory, keeps a database record of it, deletes such
 * copies, and checks whether one exists. In saveToLocal the record is written before the file is
 * copied, so a picture whose record fails to save is never copied. Each change ends with a media
 * scan of the affected file, using the app context from MakePicConfig.
 */
package com.xp.lormetec.local.data;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;

import java.io.File;

public class LocalPicFiles {
    /**
     * Returns false without side effects when picInfo is null, has an empty path, or its source
     * file does not exist. The copy is named from the prefix and gets ".gif" when BitmapUtils
     * reports a GIF, otherwise ".png".
     */
    public static boolean saveToLocal(PicInfo picInfo, String fileNamePre) {
        boolean isSuccess = false;
        if (picInfo == null) {
            return isSuccess;
        }
        if (StringUtils.isEmpty(picInfo.getPath())) {
            return isSuccess;
        }

        File srcFile = new File(picInfo.getPath());
        if (!srcFile.exists()) {
            return isSuccess;
        }

        String srcPath = picInfo.getPath();
        String destDir = null;
        String suffix = ".png";
        if (BitmapUtils.isGifFile(srcPath)) {
            suffix = ".gif";
        }
        if (StringUtils.isEmpty(fileNamePre)) {
            // With no prefix the name is made unique by the current time, e.g.
            // "lormetec_app_<millis>.gif".
            destDir = AppFileDirs.getWorksDir() + File.separator + "lormetec_app_" + System.currentTimeMillis() + suffix;
        } else {
            destDir = AppFileDirs.getWorksDir() + File.separator + fileNamePre + suffix;
        }
        // picInfo's path is replaced by the destination here, before the database call, so the
        // caller's object points at the copy from now on, even when the save below returns false.
        picInfo.setPath(destDir);
        isSuccess = DatabaseHelper.saveSavedPicInfo(picInfo);
        if (!isSuccess) {
            return isSuccess;

        }
        // srcPath still holds the original location because picInfo's path has already been
        // overwritten.
        AppFileDirs.copyFile(srcPath, picInfo.getPath());
        AppFileDirs.scanMediaFile(MakePicConfig.getConfig().getApp(), new File(picInfo.getPath()));
        isSuccess = true;
        return isSuccess;
    }

    /**
     * localKey serves both as the database key and as the path of the file to delete. Files are
     * removed only when the database delete reports success.
     */
    public static boolean deleteLocal(String localKey, PicInfo picInfo) {
        boolean deleted = false;
        if (StringUtils.isEmpty(localKey)) {
            return deleted;
        }
        deleted = DatabaseHelper.deletePicInfoByKey(localKey);
        if (deleted) {
            File file = new File(localKey);
            AppFileDirs.deleteFile(file);
            AppFileDirs.scanMediaFile(MakePicConfig.getConfig().getApp(), file);
            // Sound works also have the file at their remote path deleted and scanned.
            if (picInfo != null && picInfo.isSoundsWorks()) {
                file = new File(picInfo.getRemotePath());
                AppFileDirs.deleteFile(file);
                AppFileDirs.scanMediaFile(MakePicConfig.getConfig().getApp(), file);
            }
        }
        return deleted;
    }

    /**
     * A picture counts as saved while its copy in the works dir exists.
     */
    public static boolean containsPic(String localPath) {
        return AppFileDirs.existsFile(localPath);
    }
}
