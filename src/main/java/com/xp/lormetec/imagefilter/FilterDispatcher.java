/*
 * Chooses an image filter by integer code: 1 runs the block filter and 2 runs the HDR filter. Any
 * other code returns the source bitmap.
 */
package com.xp.lormetec.imagefilter;

import android.graphics.Bitmap;

import com.xp.lormetec.utils.AppUtils;

public class FilterDispatcher {

	private static final int FILTER_BLOCK = 1;
	private static final int FILTER_HDR = 2;
	static {
		AppUtils.loadLibrary("AndroidImageFilter");
	}

	public static Bitmap apply(Bitmap src, int filter, Object... obj) {
		// Unknown filters return the source bitmap unchanged
		Bitmap bmp = src;
		switch (filter) {
		case FILTER_BLOCK:
			// The first extra argument must be an Integer block size; a missing or non-Integer
			// argument throws here.
			bmp = BlockFilter.applyBlock(src, (Integer) obj[0]);
			break;
		case FILTER_HDR:
			bmp = HdrFilter.applyHdr(src);
			break;
		}
		return bmp;
	}
}
