/*
 * Value holder for one image entry: display size and real size, path, selection flag, rank, a mark
 * URL, an extra string, and an integer type code with predicates on it.
 */
package com.xp.lormetec.database.object;

/**
 * 图片基本属性
 */
public class ImageInfo {

	private int id;
	private int width;
	private int height;
	private int realWidth;
	private int realHeight;
	private String path;
	/**
	 * Type 2 is what isPic tests, so a new instance counts as a picture.
	 */
	private int type = 2;
	private boolean selected = false;
	private String other ;
	private int rank ;
	private String markUrl;
	
	/**
	 * Only codes 2 (picture) and 4 (video) are accepted. Codes 3 and 5 have predicates below but
	 * are not supported.
	 */
	public static boolean isSupportedType(int type) {
		return type == 2
				|| type == 4;
	}

	public int getWidth() {
		return width;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHeight() {
		return height;
	}
	public void setOther(String other) {
		this.other = other ;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	public int getRealWidth() {
		return realWidth;
	}
	public void setMarkUrl(String mark) {
		this.markUrl = mark;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}

	public String getPath() {
		return path;
	}

	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getOther() {
		return other ;
	}
	
	public void setRank(int rank){
		this.rank = rank;
	}
	
	public boolean isVideo(){
		return type == 4;
	}
	
	public boolean isPic(){
		return type == 2;
	}
	public boolean isType3(){
		return type == 3;
	}
	public boolean isType5(){
		return type == 5;
	}
	public int getRank(){
		return rank;
	}

	public String getMarkUrl() {
		return markUrl;
	}

}
