/*
 * Centres one rectangle size inside another for partial bitmap copies: one method picks the middle
 * of a larger original, the other places a smaller original in the middle of a larger destination.
 */
package com.xp.lormetec.camera;

import android.graphics.Rect;

public class RectHelper {

	// 原图中按目标尺寸居中截取的区域，原图不超出目标时保持原尺寸
	public static Rect cropCenter(final int ori_width, final int ori_height,
			final int dest_width, final int dest_height) {
		// Example: an 800x600 original with a 600x600 destination gives left 100, right 700, top
		// 0, bottom 600; an odd excess leaves the extra pixel on the right or bottom.
		int left = (ori_width > dest_width) ? (ori_width - dest_width) / 2 : 0;
		int right = (ori_width > dest_width) ? left + dest_width : ori_width;
		int top = (ori_height > dest_height) ? (ori_height - dest_height) / 2
				: 0;
		int bottom = (ori_height > dest_height) ? top + dest_height
				: ori_height;

		return new Rect(left, top, right, bottom);
	}

	// 目标中按原图尺寸居中放置的区域，目标不超出原图时保持目标尺寸
	public static Rect fitCenter(final int ori_width, final int ori_height,
			final int dest_width, final int dest_height) {
		int left = (dest_width > ori_width) ? (dest_width - ori_width) / 2 : 0;
		int right = (dest_width > ori_width) ? left + ori_width : dest_width;
		int top = (dest_height > ori_height) ? (dest_height - ori_height) / 2
				: 0;
		int bottom = (dest_height > ori_height) ? top + ori_height
				: dest_height;

		return new Rect(left, top, right, bottom);
	}

}
