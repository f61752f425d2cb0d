/*
 * Builds an animated file from a ModelGif. Each frame image is decoded, decorated by
 * FrameComposer, and written as a numbered PNG into a cache directory; an FFmpeg command then
 * turns that directory into the output at path. createGif is synchronized because every call uses
 * the same gif_decoder directory, which it clears at the end.
 */
package com.xp.lormetec.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.compose.FrameComposer;
import com.xp.lormetec.database.object.ModelFrame;
import com.xp.lormetec.database.object.ModelGif;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.utils.ffmpeg.FfmpegCommands;

import java.io.File;

public class GifMaker {

    /**
     * Returns the bitmap unchanged when there is no frame, no frame rect or an unusable bitmap.
     * Otherwise FrameComposer gets a white anti-aliased paint, mutable ARGB_8888 decode options
     * and the two blend modes.
     */
    private static Bitmap applyFrame(Bitmap bitmap, ModelFrame frame) {
        if (frame == null || frame.getRect() == null || BitmapUtils.isUnusable(bitmap)) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        return FrameComposer.composeFrame(bitmap, frame, paint, options, new PorterDuffXfermode(
                        PorterDuff.Mode.DST_OVER), new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    /**
     * Returns false without touching disk for a null or empty frame list, and turns delays below 1
     * into 100. Returns true only when FFmpeg exits with 0.
     */
    public synchronized static boolean createGif(ModelGif gif, String path) {
        if (gif.getFrameList() == null || gif.getFrameList().size() == 0) {
            return false;
        }
        int delay = gif.getDelay();
        if (delay < 1) {
            delay = 100;
        }
        String tmpDirname = MakePicConfig.getConfig().getApp().getCacheDir() + File.separator
                + "gif_decoder";
        File tmpDir = new File(tmpDirname);
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        long startTime = SystemClock.uptimeMillis();
        for (int i = 0; i < gif.getFrameList().size(); i++) {
            ModelFrame frame = gif.getFrame(i);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = AppFileDirs.decodeBitmap(frame.getPath(),
                    options);
            Bitmap bitmapCreated = applyFrame(bitmap, frame);
            // The index in image<i>.png keeps frame order for FFmpeg. Both bitmaps are recycled
            // after saving; when applyFrame returned its input, they are the same object.
            BitmapUtils.saveAsPng(bitmapCreated, tmpDir.getAbsolutePath() + File.separator + "image"
                    + i + ".png");
            BitmapUtils.recycle(bitmapCreated);
            BitmapUtils.recycle(bitmap);
        }
        // The cache directory is cleared whatever FFmpeg returned.
        boolean ret = FFmpegUtils.run(FfmpegCommands.framesToVideo(tmpDir.getAbsolutePath(), path,
                delay, 0)) == 0;
        // 清空缓存
        AppFileDirs.clearDirectory(tmpDir);
        long endTime = SystemClock.uptimeMillis();
        DebugLog.print("CreateGifHandler",
                DebugLog.isEnabled() ? "id = " + gif.getId() + ", createTime = " + (endTime - startTime) : "");
        return ret;
    }
}
