/*
 * Burns a list of touch-edit views into a gif with FFmpeg. encodeGif() draws the views onto a
 * blank bitmap of the output size through a picture handler it creates lazily. It saves that
 * bitmap as a png overlay in the cache dir and combines the overlay with the input gif into a
 * cache mp4. From that mp4 it builds a global palette, then encodes the final gif from the
 * overlay, the input and the palette. A volatile state field lets stop() on another thread cancel
 * between steps, and stop() is also forwarded to the picture handler.
 */
package com.xp.lormetec.touchedit.handler;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.utils.ffmpeg.FfmpegCommands;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.io.File;
import java.util.List;

public class GifTouchEditHandler implements GifEditHandler {

	// 0: 未开始或已停止，1: 处理中，2: 完成
	private volatile int state = 0;
	/**
	 * Created on the first encode with type 49 and kept, so stop() can reach a render in progress.
	 */
	private PicEditHandler editHandler;

	/**
	 * Debug builds only; the sizes are read and logged off the calling thread through
	 * ExecuteFactory.
	 */
	public static void logFileSizes(final String oldPath, final String newPath) {
		if (DebugLog.isDebug()) {
			ExecuteFactory.execute(new Runnable() {
				@Override
				public void run() {
					logFileSize(new File(oldPath), "oldFile.length.size");
					logFileSize(new File(newPath), "newFile.length.size");
				}
			});
		}
	}

	private static void logFileSize(File file, String msg) {
		if (file != null && file.exists()) {
			// Shown in megabytes: 3,145,728 bytes / 1024 / 1024 gives 3.0M.
			DebugLog.debug("test_edit", DebugLog.isDebug() ? msg + "=" + file.length() / 1024.0 / 1024.0 + "M" : "");
		}
	}

	/**
	 * 
	 * @param inPath           输入gif图片的路径
	 * @param outPath          输出的Gif路径
	 * @param limitRect        gif绘制的区域
	 * @param editViews        用户编辑的视图
	 * @param width            预估出来的Gif的宽度
	 * @param height           预估出来的Gif的高度
	 * @return                 输出的Gif路径，失败或被停止时为null
	 */
	@Override
	public String encodeGif(final String inPath, final String outPath, final Rect limitRect, final List<TouchEditView> editViews, int width, int height) {
		DebugLog.debug("BaseGifTouchEditViewHandler", DebugLog.isDebug() ? "inpath=" + inPath + ",outpath=" + outPath : "");
		// Each invalid input returns null before state is touched, so isDone() keeps whatever it
		// reported before.
		if (editViews == null || editViews.size() == 0 || limitRect == null || TextUtils.isEmpty(inPath) || !new File(inPath).exists() || TextUtils.isEmpty(outPath) || width == 0 || height == 0) {
			return null;
		}
		// Marks work in progress; stop() may reset it to 0 from another thread at any point.
		state = 1;
		Bitmap origin = null;
		Bitmap newBitmap = null;
		final long st;
		try {
			st = SystemClock.uptimeMillis();
			// The canvas takes the estimated gif size, not limitRect's size; renderTouchViews
			// scales view positions by width divided by limitRect's width.
			origin = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (editHandler == null) {
				editHandler = HandlerFactory.createPicHandler(49);
			}
			DebugLog.debug("BaseGifTouchEditViewHandler", DebugLog.isDebug() ? "status0=" + state : "");
			// Returns origin itself with the views drawn, or null if stopped or a view threw.
			newBitmap = editHandler.renderTouchViews(origin, limitRect, editViews);
			if (newBitmap != null) {
				// The cache files have fixed names, so each run overwrites the previous run's
				// overlay, video and palette.
				String gifMarkPath = MakePicConfig.getConfig().getApp().getCacheDir() + File.separator + "gif_mark.png";
				BitmapUtils.saveAsPng(newBitmap, gifMarkPath, 100);
				DebugLog.debug("BaseGifTouchEditViewHandler", DebugLog.isDebug() ? "status1=" + state : "");
				long st2 = SystemClock.uptimeMillis();
				String gifVideoPicPath = MakePicConfig.getConfig().getApp().getCacheDir() + File.separator + "gif_video.mp4";
				FFmpegUtils.run(FfmpegCommands.markVideoCommand(gifMarkPath, gifVideoPicPath, width, height, inPath));//将mark图片和gif赋值到一个视频文件中
				String globalPalettePicPath = MakePicConfig.getConfig().getApp().getCacheDir() + File.separator + "gif_paletter.png";
				FFmpegUtils.generatePalette(gifVideoPicPath, globalPalettePicPath);//为提高图片质量生成全局调色板
				DebugLog.debug("test_edit", DebugLog.isDebug() ? "getglobalPalettePicPath time=" + (SystemClock.uptimeMillis() - st2) : "");
				DebugLog.debug("BaseGifTouchEditViewHandler", DebugLog.isDebug() ? "status2=" + state : "");
				// Last cancellation check: a stop() that arrives before this point skips the final
				// encode.
				if (state == 0) {
					return null;
				}
				FFmpegUtils.encodeMarkedGif(gifMarkPath, inPath, outPath, globalPalettePicPath);
			} else {
				// Stopped, or a view failed to draw: no gif is made, and isDone() stays false.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every return path, including the early null returns; after a successful
			// render newBitmap is the same object as origin.
			BitmapUtils.recycle(origin);
			BitmapUtils.recycle(newBitmap);
		}
		DebugLog.debug("test_edit", DebugLog.isDebug() ? "encoder time=" + (SystemClock.uptimeMillis() - st) : "");
		logFileSizes(inPath, outPath);
		// A stop() during the final encode leaves state at 0, so isDone() stays false even though
		// outPath is still returned.
		if (state != 0) {
			state = 2;
		}
		return outPath;
	}

	@Override
	public void stop() {
		// Volatile write that encodeGif's next check sees; FFmpeg commands already running are not
		// interrupted from here.
		state = 0;
		if (editHandler != null) {
			editHandler.stop();
		}
		DebugLog.debug("BaseGifTouchEditViewHandler", DebugLog.isDebug() ? "stopWork" : "");
	}

	@Override
	public boolean isDone() {
		return state == 2;
	}
}
