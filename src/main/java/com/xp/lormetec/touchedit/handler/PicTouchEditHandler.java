/*
 * Draws touch-edit views onto a caller's bitmap. For each view, renderTouchViews() shifts the
 * view's parent-space rect so it is relative to limitRect and scales it to the bitmap's width.
 * FFmpeg then resizes the view's image to that rect through two temp pngs, and the decoded result
 * is drawn into the rect, rotated by the view's angle. An atomic state lets stop() cancel between
 * views and isDone() report a complete pass.
 */
package com.xp.lormetec.touchedit.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.utils.ffmpeg.FfmpegCommands;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PicTouchEditHandler implements PicEditHandler {

	// 0: 未开始或已停止，1: 处理中，2: 完成
	private AtomicInteger state = new AtomicInteger(0);
	private final String tag = "BasePicTouchEditViewHandler";

	/**
	 * Stretches the bitmap into limitRect. With a nonzero angle the rotated bitmap is drawn and
	 * then recycled; the bitmap passed in is not recycled here.
	 */
	private void drawScaledBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float rotate, Rect limitRect) {
		if (canvas == null || limitRect == null || paint == null || BitmapUtils.isUnusable(bitmap)) {
			return;
		}
		if (rotate != 0.0F) {
			bitmap = BitmapUtils.rotate(bitmap, rotate, false);
		}
		PaintFlagsDrawFilter df = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//抗锯齿标志位和位图过滤标志位，仅应用于本次绘画
		paint.setFilterBitmap(true);
		canvas.setDrawFilter(df);
		// A null source rect takes the whole bitmap and stretches it to fill limitRect.
		canvas.drawBitmap(bitmap, null, limitRect, paint);
		DebugLog.debug(tag, DebugLog.isDebug() ? "canvas scale bitmap width: " + canvas.getWidth() + "  height" + canvas.getHeight() : "");
		if (rotate != 0.0F) {
			BitmapUtils.recycle(bitmap);
		}
	}

	/**
	 * 
	 * @param origin        传进来的防止Touchedit的bitmap，里面还什么都没有
	 * @param limitRect     touchedit的区域
	 * @param editViews     防止touchedit的集合
	 * @return              绘制完成的bitmap，被停止或绘制失败时为null
	 */
	@Override
	public Bitmap renderTouchViews(Bitmap origin, Rect limitRect, List<TouchEditView> editViews) {
		// Invalid input returns origin unchanged, not null, and leaves state as it was.
		if (BitmapUtils.isUnusable(origin) || editViews == null || editViews.size() == 0 || limitRect == null) {
			return origin;
		}
		state.set(1);
		DebugLog.debug("test_edit", DebugLog.isDebug() ? "lod bitmap.size=" + BitmapUtils.getBitmapSize(origin) : "");
		DebugLog.debug(tag, DebugLog.isDebug() ? "limitRect=" + limitRect.left + "," + limitRect.top + "," + limitRect.right + "," + limitRect.bottom : "");
		Canvas canvas = new Canvas(origin);//把bitmap 赋值给了canvas
		Paint paint = new Paint();
		paint.setAntiAlias(true);//设置画笔的抗锯齿标志位

		// Example: a 600-wide bitmap with limitRect from 100 to 400 (300 wide) gives scale 2, so a
		// view whose left is 250 ends up at (250 - 100) * 2 = 300. Only the width is measured, so
		// heights are scaled by the same factor.
		float ofGifWidth = limitRect.right - limitRect.left;
		float scale = origin.getWidth() / ofGifWidth;
		DebugLog.debug(tag, DebugLog.isDebug() ? "scale=" + scale : "");
		try {
			for (TouchEditView view : editViews) {
				// Checked once per view, so a stop takes effect before the next view, not in the
				// middle of an FFmpeg call.
				if (state.get() == 0) {
					return null;
				}
				if (view != null) {
					Rect rect = view.getPositionInParent();
					// Views with no position draw nothing.
					if (rect != null) {
						DebugLog.debug(tag, DebugLog.isDebug() ? "rect=" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom : "");
						rect.left -= limitRect.left;
						rect.right -= limitRect.left;
						rect.top -= limitRect.top;
						rect.bottom -= limitRect.top;
						if (Math.abs(scale - 1) > 0.001f) {//如果传来的bitmap跟limitrect的比例不等于1，对rect的坐标进行相应的缩放处理
							rect.left = (int) (rect.left * scale);
							rect.right = (int) (rect.right * scale);
							rect.top = (int) (rect.top * scale);
							rect.bottom = (int) (rect.bottom * scale);
						}
						// The same two temp files are reused for every view, each write replacing
						// the last one.
						String inPath = AppFileDirs.getTempDir() + File.separator + "tietu.png";
						String outPath = AppFileDirs.getTempDir() + File.separator + "ffmpegout.png";
						// A view with no bitmap draws nothing, rather than the last view's file.
						if (!BitmapUtils.saveAsPng(view.getBitmap(), inPath, 100)) {
							continue;
						}
						// Resizes to the rect's pixel size with bicubic filtering; decodeFile
						// returns null if the output is missing or unreadable.
						FFmpegUtils.run(FfmpegCommands.scaleCommand(inPath, outPath, rect.width(), rect.height(), "bicubic"));
						Bitmap bitmap = BitmapFactory.decodeFile(outPath);//返回一个处理过被ffmpeg缩放比例的bitmap
						drawScaledBitmap(canvas, paint, bitmap, view.getAngle(), rect);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.debug(tag, "renderTouchViews failed: " + e);
			// Any exception aborts the whole render, so no partly drawn bitmap is returned and
			// isDone() is false.
			state.set(0);
			return null;
		}
		DebugLog.debug("test_edit", DebugLog.isDebug() ? "new bitmap.size=" + BitmapUtils.getBitmapSize(origin) : "");
		// Reached only when no view threw; an error returns null above and leaves state at 0.
		state.set(2);
		return origin;
	}

	@Override
	public void stop() {
		// Seen by the render loop before it starts the next view.
		state.set(0);
	}

	@Override
	public boolean isDone() {
		return state.get() == 2;
	}
}
