/*
 * Builds share requests and sends them through the app's share service, or saves an image to the
 * gallery. shareByType shares a fixed promotion whose picture comes from buildAppLogo, which draws
 * the app icon over white and writes it as a PNG. shareLocalImage checks that the file exists,
 * then picks an action from imageSize.getWidth(): values 1 to 5 share the file after
 * prepareImagePath copies it out of app-private storage, 6 saves it with saveImageToGallery, and 8
 * hands it to the exporter the activity supplies. The share and export paths cast the stored
 * context to an activity type.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.tencent.qqpinyin.thirdexpress.library.OnThirdExpressionCallback;
import com.lormetec.apt.service.share.ShareInfo;
import com.lormetec.apt.service.share.ShareInfoBuilder;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.local.data.pic.ImageSize;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.share.qqinput.QQInputExporter;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;

import java.io.File;

/**
 * 分享图片具体逻辑处理类
 *
 */

public class ShareHelper {
    /**
     * Used for resources and the app's files directory, and cast to BaseActivity or
     * AppBaseActivity when sharing, so those paths need an activity here.
     */
    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Writes the icon with a white background to the same fixed file name on every call and
     * returns that path; the bitmap is recycled once it is saved.
     */
    public static String buildAppLogo(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Canvas can only draw into a mutable bitmap, so decoding immutable would make the Canvas
        // constructor below throw.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.share_app_icon, options);
        String path = AppFileDirs.getBaseDir() + File.separator + "app_logo.png";
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // DST_OVER paints under the existing pixels: transparent pixels turn white, opaque icon
        // pixels stay as they are, and semi-transparent ones blend onto white.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = bitmap.getWidth();
        rect.bottom = bitmap.getHeight();
        canvas.drawRect(rect, paint);
        BitmapUtils.saveAsPng(bitmap, path);
        bitmap.recycle();
        return path;
    }

    /**
     * 获取分享时使用的图片路径
     *
     * @param mPath   需要分享的图片完整路径
     * @return 分享时使用的图片路径
     */
    private String prepareImagePath(String mPath) {
        // A null path gives null. Paths under the app's data directory are copied to a fixed share
        // file and that file's path is returned; any other path is returned unchanged.
        String result = null;
        if(mPath == null){
            return result;
        }
        //若从应用内部存储取出，要将图片复制到sd卡的分享文件中
        DebugLog.log("DetialViewAction", "imagePath = " + mPath);
        DebugLog.log("TESTSHARE", "file path: " + context.getFilesDir().getParent());
        DebugLog.log("TESTSHARE", "image origin path: " + mPath);
        // The prefix is the parent of getFilesDir(), so files anywhere in the app's data
        // directory, not just under files, are copied.
        if (mPath.startsWith(context.getFilesDir().getParent())) {
            if (mPath.endsWith(".gif")) {
                File file = new File(AppFileDirs.getShareGifPath());
                if (file != null) {
                    file.delete();
                }
                // Every shared GIF goes to the same share path, so the previous file is deleted
                // before the copy.
                AppFileDirs.copyFile(mPath, AppFileDirs.getShareGifPath());
                result = AppFileDirs.getShareGifPath();
            } else {
                // A ".png" source is copied to the PNG share path after any old copy there is
                // deleted.
                if (mPath.endsWith(".png")) {
                    File pngFile = new File(AppFileDirs.getSharePngPath());
                    if (pngFile.exists()) {
                        pngFile.delete();
                    }
                    String path = AppFileDirs.getSharePngPath();
                    AppFileDirs.copyFile(mPath, path);
                    // Returns directly, so the result logs below are not written for this case.
                    return path;
                } else {
                    // Any other extension, such as ".jpg", is also copied to the PNG share path,
                    // this time without deleting the old file first.
                    AppFileDirs.copyFile(mPath, AppFileDirs.getSharePngPath());
                    result = AppFileDirs.getSharePngPath();
                }
            }
        } else {
            result = mPath;
        }
        DebugLog.log("TESTSHARE", "image path: " + result);
        DebugLog.log("DetialViewAction", "result imagePath = " + result);

        return result;
    }

    /**
     * Does nothing if any argument is null. A name without a dot gets an extension from the file's
     * content: "cat" with GIF data becomes "lormetec_pic_cat.gif" in the picture directory. Any
     * old file with that name is deleted, then the copy is made and media-scanned so the gallery
     * lists it.
     */
    public static void saveImageToGallery(Context context, File localFile, String eName) {
        if (eName == null || context == null || localFile == null)
            return;

        if (eName.indexOf('.') < 0) {
            if (BitmapUtils.isGifFile(localFile.getAbsolutePath())) {
                eName = eName + ".gif";
            } else {
                eName = eName + ".png";
            }
        }

        String desPath = AppFileDirs.getPicDir() + File.separator + "lormetec_pic_"
                + eName;
        DebugLog.log("DetialViewAction", "desPath = " + desPath + ", src path = " + localFile.getAbsolutePath());
        File desFile = new File(desPath);
        AppFileDirs.deleteFile(desFile);
        // If the old file could not be deleted, it is left in place and the copy and scan are
        // skipped.
        if (!desFile.exists()) {
            AppFileDirs.copyFile(localFile.getAbsolutePath(), desPath);
            AppFileDirs.scanMediaFile(MakePicConfig.getConfig().getApp(), desFile);
        }

        // Shown whenever the arguments are non-null, even when the copy was skipped.
        AppUtils.showToast( "已保存至目录" +AppFileDirs.getPicDir() + "下");
    }

    /**
     * 根据分享方式调用系统分享
     *
     * @param shareType   分享方式
     */
    public void shareByType(int shareType) {
        DebugLog.log("DetialViewAction", DebugLog.isDebug() ? "shareType = " + shareType : "");
        // The picture comes from buildAppLogo, which decodes and writes the PNG on the calling
        // thread each time this runs.
        ShareInfo shareInfo = new ShareInfoBuilder()
                .setType(shareType)
                .setTitle(context.getString(R.string.app_name))
                .setContent(context.getString(R.string.recommend_title))
                .setImagePath(buildAppLogo(context))
                .setUrl("http://app.example/download.html")
                .build();
        // Throws ClassCastException unless context is a BaseActivity.
        MakePicConfig.getConfig().getApp().getShareService().share((BaseActivity) context, shareInfo);
    }

    /**
     * 分享本地指定的图片文件，该方法需要指定一些相关参数
     */
    public void shareLocalImage(ImageSize imageSize, final String path, final String mName, final String url){
        // Returns without action when path or imageSize is null or the file does not exist.
        DebugLog.log("DetialViewAction", "path = " + path + ", eName = " + mName + ", httpPath = " + url);

        if(path == null || imageSize == null){
            return;
        }
        File f = new File(path);
        if(!f.exists()){
            return;
        }

        DebugLog.log("DetialViewAction", DebugLog.isDebug() ? "file length = " + f.length() : "");
        // The action is chosen by imageSize.getWidth(), not by the image's pixel width; for
        // example, 3 shares with type 3. Values not listed do nothing.
        switch (imageSize.getWidth()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                ShareInfo shareInfo = new ShareInfoBuilder()
                        .setType(imageSize.getWidth())
                        .setImagePath(prepareImagePath(path))
                        .build();
                MakePicConfig.getConfig().getApp().getShareService().share((BaseActivity) context, shareInfo);
                break;
            case 6:
                saveImageToGallery(context, f, mName);
                break;
            // Runs only when context is an AppBaseActivity. Its buttons stay disabled until
            // checkValid reports back.
            case 8:
                if (!(context instanceof AppBaseActivity)) {
                    return;
                }
                ((BaseActivity) context).setButtonResponsable(false);
                DebugLog.log("DetialViewAction", DebugLog.isDebug() ? "mPath = " + path + ", mName = " + mName : "");
                //打开qq输入法
                final QQInputExporter exporter = ((AppBaseActivity) context).getQQInputUtil();
                exporter.checkValid(new OnThirdExpressionCallback() {
                    @Override
                    public void onFinish(int i) {
                        DebugLog.log("QQInput", "hasPermission: " + i);
                        ((BaseActivity) context ).setButtonResponsable(true);
                        // Only a result of 0 leads to sending, and the send runs on ExecuteFactory
                        // rather than on the callback's thread.
                        if (i == 0) {
                            ExecuteFactory.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (exporter != null) {
                                        exporter.sendSingleExpression(path, mName);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
        }
    }


}
