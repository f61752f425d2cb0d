/*
 * Ranked work entry holding a name, an owner id, a cover image, used and hot counts, a width and
 * height, a rank change, and the author's nickname and avatar. The cover image is also exposed
 * under extra getter names, and all of them return the same coverImage field.
 */
package com.xp.lormetec.http.json.object;

public class TopClassify extends NormalBaseObj {
	
	private String name, userId, coverImage;
	/**
	 * mHotValue is reached through getHotValue and setHotValue. All five numbers stay 0 until they
	 * are set.
	 */
	private int usedCount, mHotValue, width,height,rankChange;

	public void setRankChange(int rankChange) {
		this.rankChange = rankChange;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setHotValue(int mHotValue) {
		this.mHotValue = mHotValue;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public int getRankChange() {
		return rankChange;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getUsedCount() {
		return usedCount;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHotValue() {
		return mHotValue;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getName() {
		return name;
	}

	/**
	 * Author details, set apart from the ranking numbers and read back unchanged.
	 */
	private String nickname, avatarUrl;

	/** The cover picture; the rank views read it under these names. */
	public String getPicUrl() {
		return coverImage;
	}

	/**
	 * Returns the same value as getPicUrl, getPicPath and getCoverImage, so setCoverImage changes
	 * all four.
	 */
	public String getImageUrl() {
		return coverImage;
	}

	public String getPicPath() {
		return coverImage;
	}

	/** The author of a ranked work. */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
