/*
 * A comment that can point at the comment and user it replies to; the target is itself a
 * ReplyCommentInfo, so replies can chain several levels. getReplyUser and getTargetComment are
 * second names for the two getters.
 */
package com.xp.lormetec.http.json.object;

public class ReplyCommentInfo extends CommentInfo {

    private static final long serialVersionUID = 1L;

    private ReplyCommentInfo replyCommentInfo; // 回复的评论对象

    private SquareUserInfo replyUserInfo; // 回复的评论用户

    public void setReplyCommentInfo(ReplyCommentInfo replyCommentInfo) {
        this.replyCommentInfo = replyCommentInfo;
    }

    public void setReplyUserInfo(SquareUserInfo replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    public SquareUserInfo getReplyUserInfo() {
        return replyUserInfo;
    }

    public ReplyCommentInfo getReplyCommentInfo() {
        return replyCommentInfo;
    }

    // The names the views call these by.
    public SquareUserInfo getReplyUser() {
        return getReplyUserInfo();
    }

    public ReplyCommentInfo getTargetComment() {
        return getReplyCommentInfo();
    }
}
