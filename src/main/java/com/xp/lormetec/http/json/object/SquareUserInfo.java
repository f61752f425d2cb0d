/*
 * Holds a social user's profile and counters as the setters fill them in, and answers a few
 * derived questions about them. Integer codes are turned into booleans here: the address-book flag
 * is true only at 1, and gender reads as male at 1 and as female at 0. isLoginUser compares userId
 * with the logged-in user taken from MakePicConfig. hasLevel asks ConfigDataClient for a mark for
 * the stored level. A group of alias getters and setters at the end route the names the views use
 * into the canonical accessors.
 */
package com.xp.lormetec.http.json.object;

import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.ConfigDataClient;

import java.io.Serializable;

public class SquareUserInfo implements Serializable {

    /**
     * Fixed version id for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;

    private String userId;

    private String userName;

    private String headPath;

    private String birthday;

    /**
     * isMale tests for 1 and isFemale tests for 0, so any other value, such as 2 or -1, makes both
     * false.
     */
    private int gender;

    private int workCount;

    private int fansCount;

    private int attentionCount;

    private int beUsedCount; // 被使用次数

    private int bePraisedCount;// 被赞次数

    private boolean isAttentioned;// 是否被我关注

    /**
     * Kept as an int. isAddressBookFriend is true only when this is exactly 1, so 0, 2 and -1 all
     * read as false.
     */
    private int isAddressBookFriend;

    private String addressBookName;

    private int statusCount;// 说说数量

    private int expPackageCount;

    private int mCollectExpCount;

    private int mCollectPicCount;

    private int level;//等级

    private String phone;

    private boolean isNewFans;

    private long flag;

    public int getCollectExpCount() {
        return mCollectExpCount;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public void setAttentioned(boolean isAttentioned) {
        this.isAttentioned = isAttentioned;
    }

    public void setAddressBookFriend(int isAddressBookFriend) {
        this.isAddressBookFriend = isAddressBookFriend;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNewFans(boolean isNewFans) {
        this.isNewFans = isNewFans;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAddressBookName(String addressBookName) {
        this.addressBookName = addressBookName;
    }

    public boolean isAttentioned() {
        return isAttentioned;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setStatusCount(int statusCount) {
        this.statusCount = statusCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAddressBookFriend() {
        return isAddressBookFriend == 1;
    }

    public String getAddressBookName() {
        return addressBookName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBePraisedCount(int bePraisedCount) {
        this.bePraisedCount = bePraisedCount;
    }

    /**
     * True when ConfigDataClient.getUserLevelMark returns a non-null mark for the stored level. A
     * level with no mark gives false.
     */
    public boolean hasLevel(){
        return ConfigDataClient.getUserLevelMark(level) != null;
    }

    public int getLevel() {
        return level;
    }

    public void setBeUsedCount(int beUsedCount) {
        this.beUsedCount = beUsedCount;
    }

    public String getPhone() {
        return phone;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setExpPackageCount(int expPackageCount) {
        this.expPackageCount = expPackageCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setCollectPicCount(int mCollectPicCount) {
        this.mCollectPicCount = mCollectPicCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setCollectExpCount(int mCollectExpCount) {
        this.mCollectExpCount = mCollectExpCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getStatusCount() {
        return statusCount;
    }

    public int getGender() {
        return gender;
    }

    public boolean isNewFans() {
        return isNewFans;
    }

    public long getFlag() {
        return flag;
    }

    public boolean isMale() {
        return gender == 1;
    }

    public boolean isFemale() {
        return gender == 0;
    }

    /**
     * Returns false when there is no login info in the config, when nobody is logged in, or when
     * this profile has no userId. Otherwise it returns whether the two ids are equal.
     */
    public boolean isLoginUser() {
        LoginUserInfo info = MakePicConfig.getConfig().getLoginUserInfo();
        // The checks run left to right, so getUserInfo() is called only after info is known to be
        // non-null and logged in. Testing userId for null first keeps equals from throwing on a
        // profile with no id.
        return info != null &&  info.isLoggedIn() && userId != null && userId.equals(info.getUserInfo().getUserId());
    }

    public int getBePraisedCount() {
        return bePraisedCount;
    }

    public int getBeUsedCount() {
        return beUsedCount;
    }

    public int getWorkCount() {
        return workCount;
    }

    public int getExpPackageCount() {
        return expPackageCount;
    }

    public int getCollectPicCount() {
        return mCollectPicCount;
    }

    // The names the views call these by.
    public String getName() {
        return getUserName();
    }

    /**
     * getNickName and getNickname differ only in letter case, and both return userName, as getName
     * does, so setUserName changes all three.
     */
    public String getNickName() {
        return getUserName();
    }

    public String getNickname() {
        return getUserName();
    }

    public String getFriendName() {
        return getAddressBookName();
    }

    public String getHeader() {
        return getHeadPath();
    }

    /**
     * setAvatar routes into setHeadPath, so a value given as the avatar is read back by
     * getHeadPath and getHeader alike.
     */
    public void setAvatar(String avatar) {
        setHeadPath(avatar);
    }

    public void setBookName(String bookName) {
        setAddressBookName(bookName);
    }

    /**
     * Takes the raw int, so the same exactly-1 rule of isAddressBookFriend applies to values
     * passed here.
     */
    public void setIsAddressBookFriend(int isAddressBookFriend) {
        setAddressBookFriend(isAddressBookFriend);
    }

    /**
     * isCurrentUser and isMine both delegate to isLoginUser and share its null checks.
     */
    public boolean isCurrentUser() {
        return isLoginUser();
    }

    public boolean isMine() {
        return isLoginUser();
    }
}
