/*
 * Public image placement fields; start and rotation default to -1, and the size to 640 by 640.
 */
package com.xp.lormetec.local.data.pic;

public class ImageParams {
	public int startX = -1;
	public int startY = -1;
	public int rotation = -1;
	public int posX;
	public int posY;
	public int width = 640;
	public int height = 640;
}
