/*
 * Shared model for a post in the square feed: text, counters, like, favourite, recommend and
 * deleted flags, timestamps and an embedded SquareUserInfo. The user object is created up front,
 * so the user getters and setUserInfoFlag work on a fresh instance. setUserInfo can replace it
 * with any object, including one shared with other posts. The alias getters at the end forward to
 * the getters above without extra logic.
 */
package com.xp.lormetec.http.json.object;

import android.text.TextUtils;

/**
 * 沙龙基本页的信息
 */
public class BaseSquareInfo extends NormalBaseObj {

    private String content;
    /**
     * Starts at 1, not 0, so an item whose count is never set reports one read.
     */
    private long readCount = 1;
    private long time;
    private long shareCount = 0;
    private long flag;
    private int priaseCount;
    private int commentCount;
    private boolean isPriased;
    private boolean isFav;
    private boolean isRecommand = false;
    private boolean isDeleted;
    /**
     * Stays non-null unless setUserInfo is given null, in which case the delegating getters below
     * would throw NullPointerException.
     */
    private SquareUserInfo userInfo = new SquareUserInfo();
    private long localTime;

    public String getContent() {
        return content;
    }

    public void setPriaseCount(int priaseCount) {
        this.priaseCount = priaseCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public void setUserInfo(SquareUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Null or empty text is ignored, so an earlier value is kept; if there was none, getContent
     * stays null.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public void setRecommand(boolean isRecommand) {
        this.isRecommand = isRecommand;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPriased(boolean isPriased) {
        this.isPriased = isPriased;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }

    public long getFlag() {
        return flag;
    }

    public long getTime() {
        return time;
    }

    public int getPriaseCount() {
        return priaseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isPriased() {
        return isPriased;
    }

    public long getReadCount() {
        return readCount;
    }

    /**
     * 判断内容是否被删除的函数.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public SquareUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserNickname() {
        return this.userInfo.getUserId();
    }

    public String getUserAvatar() {
        return this.userInfo.getUserName();
    }

    public String getUserId() {
        return this.userInfo.getHeadPath();
    }

    public boolean isUserVerified() {
        return this.userInfo.isAttentioned();
    }

    /**
     * A time of 0, which is the default, or any negative value counts as no time.
     */
    public boolean hasTime() {
        return time > 0;
    }

    public boolean isRecommand() {
        return isRecommand;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public long getLocalTime() {
        return localTime;
    }

    /**
     * Changes the flag on the held SquareUserInfo object itself, so every holder of that same
     * object sees the change.
     */
    public void setUserInfoFlag(boolean isAttentioned) {
        this.userInfo.setAttentioned(isAttentioned);
    }

    /** 获得相关的数据的类型. **/
    public String getDataKind() {
        return dataType;
    }

    // The names the views call these by (getUserAvatar holds the name, getUserId the head path).
    public long getSId() {
        return getId();
    }

    public String getNickname() {
        return getUserAvatar();
    }

    public String getUserName() {
        return getUserAvatar();
    }

    public String getAuthorName() {
        return getUserAvatar();
    }

    public String getUserHead() {
        return getUserId();
    }

    public String getHeadUrl() {
        return getUserId();
    }

    public SquareUserInfo getAuthorInfo() {
        return getUserInfo();
    }

    /**
     * Spelling alias for getPriaseCount; both read the same field.
     */
    public int getPraiseCount() {
        return getPriaseCount();
    }

    public boolean isPraised() {
        return isPriased();
    }

    public boolean isSaved() {
        return isFav();
    }
}
