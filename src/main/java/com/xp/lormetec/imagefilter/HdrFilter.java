/*
 * Runs the native HDR filter over a bitmap's pixels and returns a new ARGB_8888 bitmap, leaving
 * the source untouched.
 */
package com.xp.lormetec.imagefilter;

import android.graphics.Bitmap;

import com.xp.lormetec.utils.AppUtils;

public class HdrFilter {
	static {
		// Loads the native library when the class initializes, so hdrFilter links even if the
		// dispatcher was never touched.
		AppUtils.loadLibrary("AndroidImageFilter");
	}
	public static Bitmap applyHdr(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int pix[] = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		pix = NativeFilterFunc.hdrFilter(pix, w, h);
		Bitmap out = Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);

		return out;
		
	}

}
