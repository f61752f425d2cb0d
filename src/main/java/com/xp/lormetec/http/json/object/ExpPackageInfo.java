/*
 * Expression package model built on the square post fields, adding a title, cover, counts, module,
 * public and new flags, and a list of pictures. The methods after the view-names comment only
 * forward: name goes to title, the url and count names to cover and expCount, description to
 * content, owner to the user info and published to public.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包信息
 */
public class ExpPackageInfo extends BaseSquareInfo {
	private String title;
	private String cover;
	private int expCount;
	private int module;
	private boolean isPublic;
	private boolean isNew;
	/**
	 * Starts as an empty list, but setPicList can replace it with null or with a list shared
	 * elsewhere.
	 */
	private List<PicInfo> picList = new ArrayList<PicInfo>();
	private int favCount;
	private long useCount;


	public int getFavCount() {
		return favCount;
	}

	public long getUseCount() {
		return useCount;
	}

	public void setPicList(List<PicInfo> picList) {
		this.picList = picList;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setExpCount(int expCount) {
		this.expCount = expCount;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	public void setUseCount(long useCount) {
		this.useCount = useCount;
	}

	public void setPublic(boolean aPublic) {
		isPublic = aPublic;
	}

	public void setNew(boolean aNew) {
		isNew = aNew;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public int getExpCount() {
		return expCount;
	}

	public int getModule() {
		return module;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public boolean isNew() {
		return isNew;
	}

	public List<PicInfo> getPicList() {
		return picList;
	}

	// The names the views call these by.
	public String getName() {
		return getTitle();
	}

	public String getCoverUrl() {
		return getCover();
	}

	public String getIconUrl() {
		return getCover();
	}

	/**
	 * Returns the stored expCount, not the size of the picture list, so the two values can differ.
	 */
	public int getCount() {
		return getExpCount();
	}

	public int getPicCount() {
		return getExpCount();
	}

	public int getPicNum() {
		return getExpCount();
	}

	public List<PicInfo> getPicInfoList() {
		return getPicList();
	}

	/**
	 * Casts the long id to int, keeping only its low 32 bits; for example, 4294967297 gives 1.
	 */
	public int getPackageId() {
		return (int) getId();
	}

	/**
	 * Widens id into the inherited long id, so getPackageId reads it back unchanged.
	 */
	public void setPackageId(int id) {
		setId(id);
	}

	public void setPackageName(String name) {
		setTitle(name);
	}

	public String getDescription() {
		return getContent();
	}

	public SquareUserInfo getOwner() {
		return getUserInfo();
	}

	public boolean isPublished() {
		return isPublic();
	}

	/** A deleted package can no longer be edited, even by its owner. */
	public boolean isReadOnly() {
		return isDeleted();
	}
}
