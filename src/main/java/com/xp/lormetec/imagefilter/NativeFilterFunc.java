/*
 * Declares the native block and HDR filters, which take and return ARGB pixel arrays.
 */
package com.xp.lormetec.imagefilter;

public class NativeFilterFunc {
	public static native int[] blockFilter(int[] pixArray, int w, int h, int bollSize);

	public static native int[] hdrFilter(int[] pixArray, int w, int h);
}
