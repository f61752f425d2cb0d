/*
 * A recommended user record that keeps its name, head path and follow flag in step with the shared
 * SquareInfoCache entry for the same user id. Each overridden setter writes its own copy and then
 * the cached entry if one exists; each overridden getter first copies the cached value into
 * itself, then returns its own copy. It also holds an optional picture list and a digg count.
 */
package com.xp.lormetec.http.json.object;

import com.xp.lormetec.local.data.SquareInfoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐分享者的类
 */
public class RecommendUser extends SquareUserInfo {

    private static final long serialVersionUID = 1L;

    private List<PicInfo> picList;
    private long diggCount;

    public List<PicInfo> getPicList() {
        return picList;
    }

    public void initPicList(int capacity) {
        picList = new ArrayList<PicInfo>(capacity);
    }

    public void setDiggCount(long diggCount) {
        this.diggCount = diggCount;
    }

    public void addPic(PicInfo picInfo) {
        // Dropped silently until initPicList has created the list.
        if (picList != null) {
            picList.add(picInfo);
        }
    }

    @Override
    public void setHeadPath(String headPath) {
        super.setHeadPath(headPath);
        // Looked up after super stores the value, so this object keeps it even when the cache has
        // no entry for the id.
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(getUserId());
        if (squareUserInfo != null) {
            squareUserInfo.setHeadPath(headPath);
        }
    }

    @Override
    public void setAttentioned(boolean isAttentioned) {
        super.setAttentioned(isAttentioned);
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(getUserId());
        if (squareUserInfo != null) {
            squareUserInfo.setAttentioned(isAttentioned);
        }
    }


    public long getDiggCount() {
        return diggCount;
    }


    @Override
    public void setUserName(String userName) {
        super.setUserName(userName);
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(getUserId());
        if (squareUserInfo != null) {
            squareUserInfo.setUserName(userName);
        }
    }

    @Override
    public boolean isAttentioned() {
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(getUserId());
        // The cached flag overwrites this object's flag before it is returned, so a change made
        // elsewhere shows here; super.setAttentioned is used so the copy does not write back to
        // the cache.
        if (squareUserInfo != null) {
            super.setAttentioned(squareUserInfo.isAttentioned());
        }
        return super.isAttentioned();
    }

    @Override
    public String getHeadPath() {
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(getUserId());
        if (squareUserInfo != null) {
            super.setHeadPath(squareUserInfo.getHeadPath());
        }
        return super.getHeadPath();
    }

    @Override
    public String getUserName() {
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(getUserId());
        if (squareUserInfo != null) {
            super.setUserName(squareUserInfo.getUserName());
        }
        return super.getUserName();
    }

}
