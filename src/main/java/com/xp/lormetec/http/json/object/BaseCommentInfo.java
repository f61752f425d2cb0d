/*
 * Holds the fields shared by comment-like records: an id, a time, and a content string that
 * DiggComment and SysRecommendComment compare with fixed strings to tell the record's kind.
 */
package com.xp.lormetec.http.json.object;

public class BaseCommentInfo {
	private String commentId;
	private String content;
	private long time;
	public void setTime(long time) {
		this.time = time;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public long getTime() {
		return time;
	}
}
