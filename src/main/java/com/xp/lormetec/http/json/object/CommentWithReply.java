/*
 * Extends the base comment with an optional reply and a visibility flag. visible starts true, so a
 * comment shows until setVisible(false) is called.
 */
package com.xp.lormetec.http.json.object;

public class CommentWithReply extends BaseCommentInfo{
	private ReplyCommentInfo reply;
	private boolean visible = true;
	public void setReply(ReplyCommentInfo reply) {
		this.reply = reply;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isVisible() {
		return visible;
	}
	public ReplyCommentInfo getReply() {
		return reply;
	}
	 

	// The names the views call these by.
	public ReplyCommentInfo getReplyCommentInfo() {
		return getReply();
	}
}
