/*
 * Text style record holding a font name, a size, text and background colours, and a URL, which can
 * be copied. clone delegates to cloneStyle, which calls the superclass clone and logs the result
 * when debugging. cloneStyle catches CloneNotSupportedException and returns null in that case.
 */
package com.xp.lormetec.http.json.object;

import com.xp.lormetec.log.DebugLog;

public class TextFontStyle extends NormalBaseObj implements Cloneable{
	private String fontName, color, bgColor, url;
	private int fontSize;
	public String getFontName() {
		return fontName;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}


	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	/**
	 * Declares CloneNotSupportedException, but cloneStyle catches it, so callers get null instead
	 * of the exception.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return cloneStyle();
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Case-insensitive, so #ffffff also counts as white.
	 */
	public boolean isWhiteBackground() {
		return "#FFFFFF".equalsIgnoreCase(bgColor);
	}

	/**
	 * Exact, case-sensitive match on the eight-digit form, so a lowercase spelling of the same
	 * colour is not recognised.
	 */
	public boolean isTransparentBackground() {
		return "#00FFFFFF".equals(bgColor);
	}

	public TextFontStyle cloneStyle()  {
		TextFontStyle style = null;
		try {
			Object object = super.clone();
			// Builds the message text only in debug mode, so normal runs skip the string
			// concatenation.
			DebugLog.log("TextFontStyle", DebugLog.isDebug() ? "clone:object=" + object : "");
			// Guards the cast: if the superclass returns some other type, style stays null.
			if (object instanceof TextFontStyle) {
				style = (TextFontStyle)object;
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			DebugLog.log("TextFontStyle", DebugLog.isDebug() ? "clone:e=" + e : "");
		}
		return style;
	}

}
