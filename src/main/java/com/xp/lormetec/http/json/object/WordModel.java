/*
 * Template for text on a picture or gif. It holds the picture path, the text area, the size, a
 * default text with its font size, type and colour, recommendation and type codes, classification
 * ids, a frame delay and a tip. Integer codes become booleans: type 2 reads as animated, and
 * recommend 1 reads as recommended. The alias getters near the end give view-facing names to these
 * fields without changing their values.
 */
package com.xp.lormetec.http.json.object;

import java.io.Serializable;

/**
 * 该类用来表示文字和图片模板
 */
public class WordModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String path;// 表示图片或者gif的地址
	private String limition;// 表示字符显示范围，如[[40,16],[70,116]]
	private int width;
	private int height;
	private String defaultFontText;
	private int defaultFontSize;
	private String defaultFontType;
	private String defaultFontColor;
	/**
	 * Read only through isRecommended, which is true just for 1, so 0 or 2 reads as false.
	 */
	private int recommend;
	/**
	 * isSpecialType and isGif treat only 2 as special, and every other value counts as a still
	 * picture.
	 */
	private int type;
	private long firstClassifyId = 0;// 图片模板所属的第一分类的id
	private long secondClassifyId = 0;// 图片模板所属的第二分类的id
	/**
	 * Frame delay, returned unchanged by both getDelay and getGifConfig.
	 */
	private int delay;
	
	/**
	 * Stays false until setSlow is called.
	 */
	private boolean isSlow = false;
	/** Tip shown in the text dialog; "\\n" in it stands for a line break. */
	private String tipSub;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setFirstClassifyId(long firstClassifyId) {
		this.firstClassifyId = firstClassifyId;
	}

	public void setDefaultFontColor(String defaultFontColor) {
		this.defaultFontColor = defaultFontColor;
	}
	
	public void setSlow(boolean isSlow) {
		this.isSlow = isSlow;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setSecondClassifyId(long secondClassifyId) {
		this.secondClassifyId = secondClassifyId;
	}

	public void setDefaultFontType(String defaultFontType) {
		this.defaultFontType = defaultFontType;
	}

	/**
	 * Exact match on 2. isGif delegates here, so the two always agree.
	 */
	public boolean isSpecialType(){
		return type == 2;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setPath(String path) {
		this.path = path;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLimition(String limition) {
		this.limition = limition;
	}

	public String getDefaultFontColor() {
		return defaultFontColor;
	}

	public void setDefaultFontText(String defaultFontText) {
		this.defaultFontText = defaultFontText;
	}

	public void setDefaultFontSize(int defaultFontSize) {
		this.defaultFontSize = defaultFontSize;
	}

	public String getDefaultFontType() {
		return defaultFontType;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getDefaultFontSize() {
		return defaultFontSize;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public String getPath() {
		return path;
	}

	public boolean isRecommended() {
		return recommend == 1;
	}

	public String getLimition() {
		return limition;
	}

	public String getDefaultFontText() {
		return defaultFontText;
	}
	
	public int getDelay() {
		return delay;
	}

	public long getFirstClassifyId() {
		return firstClassifyId;
	}

	public long getSecondClassifyId() {
		return secondClassifyId;
	}

	// The names the views call these by.
	public String getPicUrl() {
		return getPath();
	}

	/**
	 * Returns the template's default text, the same value as getDefaultFontText.
	 */
	public String getText() {
		return getDefaultFontText();
	}

	public int getFontSize() {
		return getDefaultFontSize();
	}

	public String getFontStyle() {
		return getDefaultFontType();
	}

	public String getColor() {
		return getDefaultFontColor();
	}

	/** Type 2 templates are animated; the others are still pictures. */
	public boolean isGif() {
		return isSpecialType();
	}

	/** The frame delay handed to the gif maker. */
	public int getGifConfig() {
		return getDelay();
	}

	/** The make request names the template by its id. */
	public int getTypeCode() {
		return getId();
	}

	public void setTipSub(String tipSub) {
		this.tipSub = tipSub;
	}

	/**
	 * Returned as stored, so the line-break markers are still in the text.
	 */
	public String getTipSub() {
		return tipSub;
	}
}
