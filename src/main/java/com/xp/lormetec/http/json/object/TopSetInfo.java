/*
 * Carries text content, two time strings and a list of PicInfo pictures, each filled through its
 * setter.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

public class TopSetInfo extends NormalBaseObj {
	private String content;
	private String time;
	private String updateTopAt;
	/**
	 * Starts as an empty list, but setPics replaces it with whatever is passed, including null.
	 */
	private List<PicInfo> pics = new ArrayList<PicInfo>();

	/**
	 * 描述
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 图片列表
	 */
	public void setPics(List<PicInfo> pics) {
		this.pics = pics;
	}

	public List<PicInfo> getPics() {
		return pics;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUpdateTopAt(String updateTopAt) {
		this.updateTopAt = updateTopAt;
	}

}
