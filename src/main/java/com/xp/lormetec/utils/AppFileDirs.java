/*
 * Builds the paths the app uses from two roots. One is the Lormetec folder under external storage,
 * which getBaseDir returns with a trailing separator. The other is the app's internal cache and
 * files directories, reached through the Context held by MakePicConfig. Most getters only compose
 * strings. getWorksDir, getTempDir and getShareDir also create their last folder, and createDirs
 * creates the shared set with each parent before its children. The file helpers such as copyFile,
 * loadObject and clearDirectory only delegate to FileUtils, so callers reach the file system
 * through one class.
 */
package com.xp.lormetec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 应用文件的路径、目录 管理 类
 * 
 */
public class AppFileDirs {
    // ************** 应用基础目录 *****************//
    /**
     * 获取本应用在SD卡下的目录(以文件路径分隔符结尾, 如 /sdcard/Lormetec/)
     * 
     * @return
     */
    public static String getBaseDir() {
        // String concatenation calls toString on the File from FileUtils, so a root of /sdcard
        // gives /sdcard/Lormetec/. The trailing separator lets callers append a bare name like
        // "pic" with no separator of their own.
        return FileUtils.getExternalStorageDir() + File.separator + "Lormetec" + File.separator;
    }

    public static File getWorksDir() {
        File dir = new File(getBaseDir() + "works");
        if (!dir.exists()) {
            // mkdir makes only the last level and its result is ignored. The works folder
            // therefore appears only if the Lormetec folder already exists, for example after
            // createDirs, and the File is returned either way.
            dir.mkdir();
        }
        return dir;
    }

    /**
     * 获得缓存目录 app内部存储路径
     * 
     * @return
     */
    public static File getAppCacheDir() {
        // Needs MakePicConfig to hold the application Context already. Android may empty this
        // cache directory when space is low, so only throwaway files belong under it.
        Context context = MakePicConfig.getConfig().getApp();
        return context.getCacheDir();
    }

    public static File getAppFilesDir() {
        Context context = MakePicConfig.getConfig().getApp();
        return context.getFilesDir();
    }

    public static String getFilesCachePath() {
        // A folder named cache under the files directory rather than the system cache, so the
        // system does not clear it on its own. createDirs creates it.
        return getAppFilesDir() + File.separator + "cache";
    }

    /**
     * 图片临时目录, 位于内部缓存存储
     * 
     * @return
     */
    public static String getPicTmpDir() {
        return (getAppCacheDir() + File.separator + "pic_tmp");
    }

    public static String getEditCopyPath() {
        // A single fixed file name, so each new edit copy written here replaces the previous one.
        return getAppCacheDir() + File.separator + "edit_copy.png";
    }

    /**
     * 预制库存储路径
     * 
     * @return
     */
    public static String getModelPicDir() {
        return (getAppFilesDir() + File.separator + "ModelPic");
    }

    /**
     * 预制库GIF存储路径
     * 
     * @return
     */
    public static String getModelGifDir() {
        return (getAppFilesDir() + File.separator + "ModelGif");
    }

    /**
     * 用户自定义文字存储路径
     * 
     * @return
     */
    public static String getWordTmpDir() {
        return (getAppFilesDir() + File.separator + "word_tmp");
    }

    /**
     * 背景音乐目录
     * 
     * @return
     */
    public static String getExpBackgroundMusicDir() {
        return (getAppFilesDir() + File.separator + "exp_background_music");
    }

    public static String getSecondCategoryFilterDir() {
        return (getAppFilesDir() + File.separator + "second_category_filter");
    }

    /**
     * 头象临时目录
     */
    public static String getCacheHeadTmpDir() {
        // Same folder name as getHeadTmpDir, but under the cache directory instead of the files
        // directory, so the two paths differ.
        return (getAppCacheDir() + File.separator + "head_tmp");
    }

    /**
     * 头象临时目录
     */
    public static String getHeadTmpDir() {
        return (getAppFilesDir() + File.separator + "head_tmp");
    }

    /**
     * 头象根目录
     */
    public static String getHeadDir() {
        // Nested in pic_tmp, giving <cacheDir>/pic_tmp/head. createDirs makes pic_tmp but not this
        // sub-folder, so it has to be created separately, for example with prepareDir.
        return getPicTmpDir() + File.separator + "head";
    }

    public static String getBaomanHeadDir() {
        return getPicTmpDir() + File.separator + "baomanhead";
    }

    /**
     * 本地分享gif存储路径
     * @return
     */
    public static String getShareGifPath() {
        // Goes through getShareDir, which creates the share folder as a side effect, so only the
        // file itself can be missing.
        return getShareDir() + File.separator + "tmp_share_gif.gif";
    }

    /**
     * 静图分享临时路径
     * @return
     */
    public static String getSharePngPath() {
        return getShareDir() + File.separator + "tmp_share_png.png";
    }

    /**
     * 网络请求 缓存存储位置
     * @return
     */
    public static String getNetWorkCacheDir() {
        // Also inside pic_tmp and, like the head folders, not created by createDirs.
        return getPicTmpDir() + File.separator + "net_work_cache";
    }

    /**
     * 图片在sdcard下的存储路径(如：/sdcard/Lormetec/pic)
     * 
     * @return
     */
    public static String getPicDir() {
        return (getBaseDir() + "pic");
    }

    public static String getDownloadDir() {
        return (getBaseDir() + "download");
    }

    /**
     * Creates the standard folders one level at a time with mkdir, so each parent must be made
     * before its children. The external folders are skipped when FileUtils returns no storage
     * root; the internal ones are always attempted. Failures are not reported, and works, temp,
     * temp_png and the pic_tmp sub-folders are not created here.
     */
    public static void createDirs() {
        File externalStorageDir = FileUtils.getExternalStorageDir();
        if (externalStorageDir != null) {
            // Built from the storage root rather than getBaseDir, but it names the same Lormetec
            // folder. The four external folders below sit inside it, so it has to come first.
            File appDir = new File(externalStorageDir.getAbsoluteFile() + File.separator + "Lormetec");
            if (!appDir.exists()) {
                appDir.mkdir();
            }

            File picDir = new File(getPicDir());
            if (!picDir.exists()) {
                picDir.mkdir();
            }
            File downloadDir = new File(getDownloadDir());
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
            // getShareDir already creates the folder while building the path, so this check
            // normally finds it present.
            File shareDir = new File(getShareDir());
            if (!shareDir.exists()) {
                shareDir.mkdir();
            }
            File audioDir = new File(getAudioDir());
            if (!audioDir.exists()) {
                audioDir.mkdir();
            }
        }
        // getCacheDir creates the cache directory when needed, so pic_tmp needs only this one
        // mkdir.
        File tempPicDir = new File(getPicTmpDir());
        if (!tempPicDir.exists()) {
            tempPicDir.mkdir();
        }

        File modelPicDir = new File(getModelPicDir());
        if (!modelPicDir.exists()) {
            modelPicDir.mkdir();
        }

        File modelGifDir = new File(getModelGifDir());
        if (!modelGifDir.exists()) {
            modelGifDir.mkdir();
        }

        File cacheDir = new File(getFilesCachePath());
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        File wordTmpDir = new File(getWordTmpDir());
        if (!wordTmpDir.exists()) {
            wordTmpDir.mkdir();
        }

        File dir = new File(getExpBackgroundMusicDir());
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * 扫描文件
     * 
     * @param ctx
     * @param file
     */
    public static void scanMediaFile(Context ctx, File file) {
        FileUtils.scanFile(ctx, file);
    }

    /**
     * 删除文件
     * 
     * @param file
     *            文件
     */
    public static void deleteFile(File file) {
        FileUtils.deleteSingleFile(file);
    }

    public static void saveObject(String path, Serializable object) {
        FileUtils.saveObject(path, object);
    }

    public static void saveBytes(String path, byte[] object) {
        FileUtils.writeBytes(path, object);
    }

    public static boolean saveStream(InputStream stream, String expDir, String path) {
        return FileUtils.writeStreamToFile(stream, expDir, path);
    }

    public static boolean copyFile(String source, String target) {
        return FileUtils.copyFile(source, target);
    }

    public static Object loadObject(String path) {
        return FileUtils.readObject(path);
    }

    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        return FileUtils.decodeBitmap(path, options);
    }

    /**
     * 解析本地文件内容,返回字符串
     * 
     * @param filePath
     *            本地文件路径
     * @return
     */
    public static String resolveLocalPath(String filePath) {
        return FileUtils.readTextFile(filePath);
    }

    /**
     * 移动、存储文件信息
     * 
     * @param fromPath
     *            ,来源文件路径
     * @param toPath
     *            ,目标文件路径
     */
    public static void moveFile(String fromPath, String toPath) {
        FileUtils.writeText(fromPath, toPath);
    }

    public static void moveFileToStorage(Context ctx, File file) {
        // Passes the file to FileUtils.scanVideoFile; this method itself neither copies nor moves
        // anything.
        FileUtils.scanVideoFile(ctx, file);
    }

    /***
     * 清除目录下所有文件
     */
    public static void clearDirectory(File dir) {
        FileUtils.deleteRecursively(dir);
    }

    /**
     * 获取文件大小
     * 
     * @param file
     *            文件
     * @return
     */
    public static long getFileSize(File file) {
        return FileUtils.getFileSize(file);
    }

    public static long getFileSizeByPath(String filePath) {
        return FileUtils.getFileLength(filePath);
    }

    public static String getFileName(String path) {
        // The returned name is FileUtils.computeMd5ForPath of the whole path, not the path's last
        // segment.
        return FileUtils.computeMd5ForPath(path);
    }

    /**
     * 临时png目录
     * 
     * @return
     */
    public static String getTempPngDir() {
        return (getBaseDir() + "temp_png");
    }

    /**
     * 判断路径下文件是否存在
     * 
     * @param path
     *            the path.
     * @return true,存在; false,不存在
     */
    public static boolean existsFile(String path) {
        return FileUtils.fileExists(path);
    }

    public static File getTempDir() {
        String path = getBaseDir() + "temp";
        File dir = new File(path);
        if (!dir.exists()) {
            // Same single-level mkdir as getWorksDir. This returns the File, while getShareDir
            // returns the path string.
            dir.mkdir();
        }
        return dir;
    }

    public static String getShareDir() {
        String path = getBaseDir() + "share";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return path;
    }

    /**
     * Voice-change test clips and the videos mixed from them.
     */
    public static String getAudioDir() {
        return (getBaseDir() + "audio");
    }

    /**
     * Files kept for the app's own use, under the internal files directory.
     */
    public static String getDataDirPath() {
        // Absolute form of the internal files directory, the parent of ModelPic, ModelGif,
        // word_tmp and the other internal folders.
        return getAppFilesDir().getAbsolutePath();
    }

    /**
     * Creates the folder with its parents when missing.
     */
    public static void prepareDir(File dir) {
        // Null-safe, and uses mkdirs, so unlike the other helpers it also creates missing parents,
        // for example pic_tmp and head in one call.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
