/*
 * Plain mutable width and height pair; both are zero until their setters are called.
 */
package com.xp.lormetec.local.data.pic;

public class ImageSize {
	private int width;
	private int height;
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
}
