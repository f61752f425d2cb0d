/*
 * Second-level expression category: a name, cover image, resource string, type, counts and an
 * optional list of PicInfo items.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情的二级分类
 */
public class BiaoqingSecondCategory extends NormalBaseObj {

	private static final long serialVersionUID = 1L;

	private String name;
	private String coverImage;
	private int isFirstRecommend;
	private String detail;
	private String resource;
	private int type;
	private int picTotal;
	/**
	 * Null until setPicList or initPicList runs. getPicList returns the held list itself, so a
	 * caller that adds to it changes this object.
	 */
	private List<PicInfo> picList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PicInfo> getPicList() {
		return picList;
	}

	public void setPicList(List<PicInfo> picList) {
		this.picList = picList;
	}
	
	/**
	 * Replaces any current list with a new empty one. num only sets the starting capacity, and a
	 * negative value throws IllegalArgumentException.
	 */
	public void initPicList(int num) {
	    this.picList = new ArrayList<PicInfo>(num);
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public void setIsFirstRecommend(int isFirstRecommend) {
		this.isFirstRecommend = isFirstRecommend;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setPicTotal(int picTotal) {
		this.picTotal = picTotal;
	}

	public int getType() {
		return type;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getResource() {
		return this.resource;
	}

	// The names the views call these by.
	public String getCoverUrl() {
		return getCoverImage();
	}

	/**
	 * Returns the same coverImage value as getCoverUrl.
	 */
	public String getImageUrl() {
		return getCoverImage();
	}

	/**
	 * Returns resource, the same value as getResource.
	 */
	public String getTargetValue() {
		return getResource();
	}
}
