/*
 * Picture info subtype that also carries a font size, font name and color for a piece of text;
 * each is only set through its setter here.
 */
package com.xp.lormetec.http.object;

import com.xp.lormetec.http.json.object.PicInfo;

/**
 * 一段魔性文字
 *
 */
public class BlackModelPic extends PicInfo {
	/**font size*/
	private int mFontSize;
	/**font name*/
	private String mFontName;
	/**font color*/
	private String mColor;
	public BlackModelPic() {
		super();
	}

	public void setFontSize(int fontSize) {
		this.mFontSize = fontSize;
		
	}

	public void setFontName(String fontName) {
		this.mFontName = fontName;
	}

	public void setColor(String color) {
		this.mColor = color;
	}
}
