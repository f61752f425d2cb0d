/*
 * Presents a SoundsWorks as a square entry: praise, share and read counts and the liked flag are
 * read from and written to the wrapped work, with praise mapped to like and reads to pv.
 */
package com.xp.lormetec.http.json.object;

public class SquareSoundsWorks extends BaseSquareInfo {

    /**
     * Starts as a fresh SoundsWorks so the setters work before setSoundsWorks; setSoundsWorks
     * replaces it, so values written earlier are lost.
     */
    private SoundsWorks mSoundsWorks = new SoundsWorks();


    @Override
    public long getId() {
        // The id is the wrapped work's, so it changes when setSoundsWorks swaps the work.
        return mSoundsWorks.getId();
    }

    @Override
    public void setPriaseCount(int priaseCount) {
        // Praise count maps to PicInfo's like value.
        mSoundsWorks.setLike(priaseCount);
    }

    @Override
    public void setShareCount(long shareCount) {
        mSoundsWorks.setShareCount(shareCount);
    }

    public void setSoundsWorks(SoundsWorks soundsWorks) {
        mSoundsWorks = soundsWorks;
    }

    @Override
    public long getShareCount() {
        return mSoundsWorks.getShareCount();
    }

    @Override
    public void setPriased(boolean priased) {
        mSoundsWorks.setLiked(priased);
    }


    @Override
    public void setReadCount(long readCount) {
        // Read count maps to the work's pv.
        mSoundsWorks.setPv(readCount);

    }

    @Override
    public int getPriaseCount() {
        return mSoundsWorks.getLike();
    }

    @Override
    public boolean isPriased() {
        return mSoundsWorks.isLiked();
    }

    @Override
    public long getReadCount() {
        return mSoundsWorks.getPv();
    }


    @Override
    public SquareUserInfo getUserInfo() {
        // Null when the work has no author yet; getUserNickname and getUserAvatar then give null
        // too.
        return mSoundsWorks.getUserInfo();
    }

    /**
     * The user id, as BaseSquareInfo.getUserNickname gives it.
     */
    @Override
    public String getUserNickname() {
        return mSoundsWorks.getUserInfo() == null ? null : mSoundsWorks.getUserInfo().getUserId();
    }

    /**
     * The user name, as BaseSquareInfo.getUserAvatar gives it: the square's views show it as the
     * author's name and load the head from getUserInfo().
     */
    @Override
    public String getUserAvatar() {
        return mSoundsWorks.getUserInfo() == null ? null : mSoundsWorks.getUserInfo().getUserName();
    }


    public SoundsWorks getSoundsWorks() {
        return mSoundsWorks;
    }

    // The names the views call these by.
    public SoundsWorks getPicInfo() {
        return getSoundsWorks();
    }

    public SoundsWorks getVideoInfo() {
        return getSoundsWorks();
    }
}
