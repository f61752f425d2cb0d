/*
 * Wraps an existing SquareInfo together with a recommended user: every SquareInfo getter and
 * setter overridden here forwards to the wrapped object, so reads and writes land there and not in
 * the fields this object inherits. Code that takes a SquareInfo can therefore use the wrapper in
 * its place and see the wrapped entry's data. The recommended user is kept apart and read through
 * getRecommendUserInfo or getRecommendInfo.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场表情分享粉丝信息类
 */

public class ShareToFanseSquare extends SquareInfo {

    private static final long serialVersionUID = 1L;

    /**
     * 广场信息
     */
    private SquareInfo squareInfo;

    /**
     * 推荐用户的信息
     */
    private SquareUserInfo recommendUserInfo;

    /**
     * The wrapped SquareInfo must not be null: every forwarding method dereferences it, so a null
     * would fail on the first call.
     */
    public ShareToFanseSquare(SquareInfo squareInfo, SquareUserInfo squareUserInfo) {
        this.squareInfo = squareInfo;
        this.recommendUserInfo = squareUserInfo;
    }


    /**
     * 以下方法都是SquareInfo父类的方法，赋值取值均转由squareInfo对象完成
     */


    @Override
    public long getId() {
        return squareInfo.getId();
    }


    @Override
    public String getContent() {
        return squareInfo.getContent();
    }


    @Override
    public void setSortInfo(SortInfo sortInfo) {
        squareInfo.setSortInfo(sortInfo);
    }


    @Override
    public void setUserInfo(SquareUserInfo userInfo) {
        squareInfo.setUserInfo(userInfo);
    }


    @Override
    public void setContent(String content) {
        squareInfo.setContent(content);
    }


    @Override
    public void setFav(boolean isFav) {
        // Favourite, praise, share, comment and read counts all live in the wrapped entry, so two
        // wrappers around one SquareInfo share them.
        squareInfo.setFav(isFav);
    }


    @Override
    public void setPriaseCount(int priaseCount) {
        squareInfo.setPriaseCount(priaseCount);
    }


    @Override
    public void setShareCount(long shareCount) {
        squareInfo.setShareCount(shareCount);
    }


    @Override
    public long getShareCount() {
        return squareInfo.getShareCount();
    }


    @Override
    public void setRecommand(boolean isRecommand) {
        squareInfo.setRecommand(isRecommand);
    }


    @Override
    public void setCommentCount(int commentCount) {
        squareInfo.setCommentCount(commentCount);
    }


    @Override
    public void setFlag(long flag) {
        squareInfo.setFlag(flag);
    }


    @Override
    public void setState(int state) {
        squareInfo.setState(state);
    }


    @Override
    public boolean isFav() {
        return squareInfo.isFav();
    }


    @Override
    public void setPriased(boolean isPriased) {
        squareInfo.setPriased(isPriased);
    }


    @Override
    public void initPicList(int capacity) {
        // Creates the list inside the wrapped object; this object's own inherited list stays
        // untouched.
        squareInfo.initPicList(capacity);
    }


    @Override
    public void setTime(long time) {
        squareInfo.setTime(time);
    }


    @Override
    public boolean isRecommand() {
        return squareInfo.isRecommand();
    }


    @Override
    public void setDeleted(boolean isDeleted) {
        squareInfo.setDeleted(isDeleted);
    }


    @Override
    public void setReadCount(long readCount) {
        squareInfo.setReadCount(readCount);
    }


    @Override
    public boolean hasTime() {
        // Answers for the wrapped entry's time, not for any time inherited here.
        return squareInfo.hasTime();
    }


    @Override
    public void setUserInfoFlag(boolean hasUserInfo) {
        squareInfo.setUserInfoFlag(hasUserInfo);
    }


    @Override
    public void initTopicModels(int capacity) {
        squareInfo.initTopicModels(capacity);
    }


    @Override
    public void setLocalTime(long localTime) {
        squareInfo.setLocalTime(localTime);
    }


    @Override
    public long getFlag() {
        return squareInfo.getFlag();
    }


    @Override
    public long getTime() {
        return squareInfo.getTime();
    }


    @Override
    public void setId(long id) {
        // The id lives only in the wrapped object; getId reads it back from there.
        squareInfo.setId(id);
    }


    @Override
    public int getPriaseCount() {
        return squareInfo.getPriaseCount();
    }


    @Override
    public int getCommentCount() {
        return squareInfo.getCommentCount();
    }


    @Override
    public boolean isPriased() {
        return squareInfo.isPriased();
    }


    @Override
    public long getReadCount() {
        return squareInfo.getReadCount();
    }


    @Override
    public boolean isDeleted() {
        return squareInfo.isDeleted();
    }


    @Override
    public SquareUserInfo getUserInfo() {
        // Inherited SquareInfo.prepareData calls getUserInfo and setUserInfo, which both forward,
        // so preparing the wrapper updates the wrapped entry's author.
        return squareInfo.getUserInfo();
    }


    @Override
    public String getUserNickname() {
        return squareInfo.getUserNickname();
    }


    @Override
    public String getUserAvatar() {
        return squareInfo.getUserAvatar();
    }


    @Override
    public String getUserId() {
        return squareInfo.getUserId();
    }


    @Override
    public boolean isUserVerified() {
        return squareInfo.isUserVerified();
    }


    @Override
    public long getLocalTime() {
        return squareInfo.getLocalTime();
    }


    @Override
    public String getDataKind() {
        // The kind comes from the wrapped entry, so the wrapper reports the same kind as the
        // SquareInfo it holds.
        return squareInfo.getDataKind();
    }

    public SquareInfo getSquareInfo() {
        // Returns the wrapped object itself, so changes made through it show in every forwarded
        // getter here.
        return squareInfo;
    }

    public SquareUserInfo getRecommendUserInfo() {
        // The one value held here rather than in the wrapped object; it stays null if the
        // constructor got null.
        return recommendUserInfo;
    }

    @Override
    public SortInfo getSortInfo() {
        return squareInfo.getSortInfo();
    }

    @Override
    public List<PicInfo> getPicList() {
        // Forwarded, so the inherited getPicInfos and getPics also return the wrapped list.
        return squareInfo.getPicList();
    }

    @Override
    public ArrayList<TopicModel> getTopicModels() {
        // Null until initTopicModels has run on the wrapped object, directly or through this
        // wrapper.
        return squareInfo.getTopicModels();
    }

    // The names the views call these by.
    public SquareUserInfo getRecommendInfo() {
        return getRecommendUserInfo();
    }
}
