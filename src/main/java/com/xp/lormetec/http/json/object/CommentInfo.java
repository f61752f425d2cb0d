/*
 * Model for a single comment: id, text, time, flags, an optional linked SquareInfo, an image list
 * and a SquareUserInfo for its writer. The constructor creates the user object so the user setters
 * and getters here can write into it at once. setUserInfo and replaceUserInfo both swap it for
 * another object. The nickname and avatar accessors read and write that object's name and head
 * path.
 */
package com.xp.lormetec.http.json.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论的bean类.
 */
public class CommentInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    /** 用户信息. */
    private SquareUserInfo userInfo;
    /** 评论内容. */
    private String content;
    /** 时间. */
    private long time;
    private boolean canDelete = false;
    private int commentType;
    private boolean isDeleted;
    private SquareInfo squareInfo;
    /**
     * Created empty and never replaced, so getImageList never returns null, and changes made to
     * the returned list show up here.
     */
    private ArrayList<PicInfo> mImageList = new ArrayList<PicInfo>();

    public CommentInfo() {
        userInfo = new SquareUserInfo();
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSquareInfo(SquareInfo squareInfo) {
        this.squareInfo = squareInfo;
    }

    public SquareUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SquareUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** 获得评论的id. **/
    public String getId() {
        return id;
    }

    /** 判断是否已删除. **/
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** 设置是否可以删除. **/
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public SquareInfo getSquareInfo() {
        return squareInfo;
    }

    /**
     * Same effect as setUserInfo: the old object is dropped, not updated.
     */
    public void replaceUserInfo(SquareUserInfo newUserInfo) {
        this.userInfo = newUserInfo;
    }

    /** 评论的图片列表. **/
    public ArrayList<PicInfo> getImageList() {
        return mImageList;
    }

    /**
     * True once the image list holds at least one entry.
     */
    public boolean hasImages() {
        return mImageList.size() > 0;
    }

    public String getUserNickname() {
        return this.userInfo.getUserName();
    }

    public String getUserAvatar() {
        return this.userInfo.getHeadPath();
    }

    /**
     * Writes into the held user object, so a user object shared with other comments changes for
     * all of them.
     */
    public void setUserLevel(int level) {
        userInfo.setLevel(level);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserNickname(String nickname) {
        userInfo.setUserName(nickname);
    }

    public void setUserId(String userId) {
        userInfo.setUserId(userId);
    }

    public void setUserAvatar(String avatar) {
        userInfo.setHeadPath(avatar);
    }

    // The names the views call these by.
    public String getNickname() {
        return getUserNickname();
    }
}
