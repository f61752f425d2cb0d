/*
 * Copies a bitmap's pixels into an int array, runs the native block filter with the given size,
 * and builds a new ARGB_8888 bitmap from the result.
 */
package com.xp.lormetec.imagefilter;

import android.graphics.Bitmap;

public class BlockFilter {
	public static Bitmap applyBlock(Bitmap bitmap, int bollSize) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int pix[] = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        pix = NativeFilterFunc.blockFilter(pix, w, h, bollSize);
		return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
		
	}

}
