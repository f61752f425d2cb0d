/*
 * Turns a list of bitmaps into a GIF. Each bitmap is saved as a numbered PNG by a parallel task,
 * and the caller blocks on a CountDownLatch until every save ends. FFmpeg then builds the GIF
 * using the given palette path, and the temporary directory is cleared.
 */
package com.xp.lormetec.gif;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WordGifMaker {
    /**
     * Returns false for a null or empty list. A delay of 0 becomes 500, and other values pass
     * through. The save tasks recycle the bitmaps, so callers must not use them afterwards.
     * Returns true only when FFmpeg exits with 0.
     */
    public static boolean createGif(List<Bitmap> bitmaps, String path, int delay, String palettePath) {
        if (bitmaps == null || bitmaps.size() < 1) {
            return false;
        }
        if (delay == 0) {
            delay = 500;
        }
        long startTime = SystemClock.uptimeMillis();
        String tmpDirname = MakePicConfig.getConfig().getApp().getCacheDir() + File.separator
                + "gif_decoder";
        File tmpDir = new File(tmpDirname);
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        // One count per bitmap, and each SaveBitmapTask counts down exactly once.
        CountDownLatch latch = new CountDownLatch(bitmaps.size());
        for (int i = 0; i < bitmaps.size(); i++) {
            ExecuteFactory.execute(new SaveBitmapTask(tmpDir.getAbsolutePath() + File.separator + "image"
                    + i + ".png", latch, bitmaps.get(i)));
        }
        try {
            // Waits until every save task has finished, so ffmpeg sees all written PNGs and the
            // directory is not cleared while tasks are still writing.
            latch.await();
        } catch (InterruptedException e) {
            // If interrupted, the wait ends early and FFmpeg runs on whatever PNGs exist by then.
            e.printStackTrace();
        }
        DebugLog.print("WordGifHandler", DebugLog.isEnabled()?"TIME 1 = " + (SystemClock.uptimeMillis() - startTime):"");
        boolean ret = FFmpegUtils.framesToGif(tmpDir.getAbsolutePath(), path, palettePath, delay, 0) == 0;
        // 清空缓存
        AppFileDirs.clearDirectory(tmpDir);
        long endTime = SystemClock.uptimeMillis();
        DebugLog.print("WordGifHandler", DebugLog.isEnabled()?"createTime = " + (endTime - startTime):"");
        return ret;
    }

    /**
     * Saves one bitmap to its path and then recycles it.
     */
    private static class SaveBitmapTask implements Runnable {
        private String path;
        private CountDownLatch latch;
        private Bitmap bitmap;

        public SaveBitmapTask(String path, CountDownLatch latch, Bitmap bitmap) {
            this.path = path;
            this.latch = latch;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                BitmapUtils.saveAsPng(bitmap, path);
                BitmapUtils.recycle(bitmap);
            } finally {
                // Count down only after the save has finished or failed. The waiting thread
                // treats the count reaching zero as all tasks being done.
                latch.countDown();
            }
        }

    }
}
