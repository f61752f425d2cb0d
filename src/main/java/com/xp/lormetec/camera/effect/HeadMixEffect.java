/*
 * Blends a source picture into the selected head image. The head is an image resource whose id
 * sits in the selected ImageParams, and it is decoded twice: bounds only to read densities, then
 * scaled so its size follows the picture's width. The decoded head is copied to a mutable
 * ARGB_8888 bitmap, and the picture is drawn onto it with a PorterDuff mode; process uses
 * blendHead with SRC.
 */
package com.xp.lormetec.camera.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.xp.lormetec.camera.RectHelper;
import com.xp.lormetec.local.data.HeadPicDataHandler;
import com.xp.lormetec.local.data.pic.ImageParams;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.CameraActivity;
import com.xp.lormetec.util.BitmapUtils;

public class HeadMixEffect implements EffectProcessor {

	/**
	 * Draws the whole picture stretched over the head with SRC_IN, so picture pixels survive only
	 * where the head is opaque; returns null when ori is unusable.
	 */
	public static Bitmap mixHead(Bitmap ori, Context context, Mode mode) {
		Bitmap temp = null;
		if (!BitmapUtils.isUnusable(ori)) {
			int oriWidth = ori.getWidth();

			ImageParams curHead = HeadPicDataHandler.get().getSelectHead();
			DebugLog.log("MixCamPictureHandle", "ori.width = " + oriWidth
					+ ", ori.height = " + ori.getHeight());
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(),
					curHead.rotation, opt);
			DebugLog.log("MixCamPictureHandle", "opt.indensity = "
					+ opt.inDensity);

			// Decoding scales by inTargetDensity / inDensity, so this gives a factor of oriWidth /
			// curHead.width; e.g. width 720, inDensity 320 and curHead.width 480 give 480, a 1.5x
			// decode.
			int targetDensity = oriWidth * opt.inDensity / curHead.width;
			DebugLog.log("MixCamPictureHandle", "targetDensity = "
					+ targetDensity);
			opt.inJustDecodeBounds = false;
			opt.inPreferredConfig = Config.ARGB_8888;
			opt.inScaled = true;
			opt.inTargetDensity = targetDensity;
			temp = BitmapFactory.decodeResource(context.getResources(),
					curHead.rotation, opt);

			// Resource decodes are immutable by default and Canvas needs a mutable bitmap, so
			// drawing goes into this copy.
			temp = temp.copy(Config.ARGB_8888, true);

			DebugLog.log("MixCamPictureHandle", "temp.width = " + temp.getWidth()
					+ ", temp.height = " + temp.getHeight());

			Rect headRect = new Rect();
			headRect.left = 0;
			headRect.right = temp.getWidth();
			headRect.top = 0;
			headRect.bottom = temp.getHeight();

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Canvas canvas = new Canvas(temp);
			PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(
					Mode.SRC_IN);
			paint.setXfermode(mPorterDuffXfermode);
			if (!BitmapUtils.isUnusable(ori)) {
				canvas.drawBitmap(ori, null, headRect, paint);
			}
		}
		return temp;
	}

	/**
	 * Copies a head-sized middle part of the picture, centred and unstretched, onto the head with
	 * the given mode, then passes ori to BitmapUtils.recycle before returning.
	 */
	private Bitmap blendHead(Bitmap ori, Context context, Mode mode) {
		Bitmap temp = null;
		if (!BitmapUtils.isUnusable(ori)) {
			// 原图片的宽
			int oriWidth = ori.getWidth();

			ImageParams curHead = HeadPicDataHandler.get().getSelectHead();
			DebugLog.log("MixCamPictureHandle", "ori.width = " + oriWidth
					+ ", ori.height = " + ori.getHeight());

			int oriW = ori.getWidth();
			// 根据原图宽度计算头像资源解码时的目标密度
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 仅查询头像资源的大小，不加载到内存里
			opt.inJustDecodeBounds = true;
			// Preset so the bounds-only decode keeps HEAD_IN_DPI instead of the resource's own
			// density; the real decode then scales by targetDensity / HEAD_IN_DPI.
			opt.inDensity = CameraActivity.HEAD_IN_DPI;
			BitmapFactory.decodeResource(context.getResources(),
					curHead.rotation, opt);
			// 头像的目标密度
			int destW = (int) ((float) (oriW * opt.inTargetDensity)
					/ (opt.inDensity * BitmapUtils.maxHeight) * opt.inDensity);
			// destW reduces to oriW * inTargetDensity / maxHeight, where inTargetDensity is the
			// display density the bounds-only decode filled in; e.g. 720 * 480 / 960 gives 360.
			int targetDensity = destW;

			DebugLog.log("MixCamPictureHandle", "targetDensity = "
					+ targetDensity);
			opt.inJustDecodeBounds = false;
			opt.inPreferredConfig = Config.ARGB_8888;
			opt.inScaled = true;
			opt.inTargetDensity = targetDensity;
			temp = BitmapFactory.decodeResource(context.getResources(),
					curHead.rotation, opt);

			temp = temp.copy(Config.ARGB_8888, true);

			DebugLog.log("MixCamPictureHandle", "temp.width = " + temp.getWidth()
					+ ", temp.height = " + temp.getHeight());
			// 原图上的源区域与头像上的目标区域
			Rect oriRect = RectHelper.cropCenter(ori.getWidth(),
					ori.getHeight(), temp.getWidth(), temp.getHeight());
			// A picture larger than the head is cut to head size; a smaller one is centred, with
			// head pixels left around it.
			Rect temRect = RectHelper.fitCenter(ori.getWidth(),
					ori.getHeight(), temp.getWidth(), temp.getHeight());
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			Canvas canvas = new Canvas(temp);
			PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(
					mode);
			paint.setXfermode(mPorterDuffXfermode);
			if (!BitmapUtils.isUnusable(ori)) {
				canvas.drawBitmap(ori, oriRect, temRect, paint);
			}

			DebugLog.log("MixCamPictureHandle", "oriWidth = " + oriWidth
					+ ", temp.getWidth() = " + temp.getWidth());
			// fillW rounds up because fitCenter leaves the odd pixel of the gap on the right; e.g.
			// a head 800 wide and a picture 701 wide leave gaps of 49 and 50, both covered by
			// fillW 50.
			if (mode == PorterDuff.Mode.SRC && oriWidth < temp.getWidth()) {
				// 原图比头像窄时，用原图左右两侧的像素填满头像两侧
				int fillW = (int) Math
						.ceil((temp.getWidth() - oriWidth) / 2.0f);
				// oriRect keeps its rows from cropCenter, so each edge strip is stretched to the
				// head's full height.
				oriRect.left = 0;
				oriRect.right = fillW;

				temRect.left = 0;
				temRect.right = fillW;

				temRect.top = 0;
				temRect.bottom = temp.getHeight();
				canvas.drawBitmap(ori, oriRect, temRect, paint);

				oriRect.left = ori.getWidth() - fillW;
				oriRect.right = ori.getWidth();

				temRect.left = temp.getWidth() - fillW;
				temRect.right = temp.getWidth();
				canvas.drawBitmap(ori, oriRect, temRect, paint);
			}

			// 释放Bitmap
			BitmapUtils.recycle(ori);

		}
		return temp;
	}

	@Override
	public Bitmap process(final Bitmap oriBitmap, final Context context) {
		return blendHead(oriBitmap, context, PorterDuff.Mode.SRC);
	}
}
