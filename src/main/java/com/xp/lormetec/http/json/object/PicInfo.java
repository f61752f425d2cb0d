/*
 * Models one picture entry: the full-size address, a thumbnail address, display and real sizes, an
 * author, like and save state, plus fields the pickers fill. The picture address lives in one
 * field, read by getPath, getUrl, getPicUrl and getImageSourcePath, and setPath also copies it
 * into the thumbnail field. Many methods are second names that forward to another getter or
 * setter, so the two names always agree. The kind of entry is told by runtime type: isSoundsWorks
 * and isUserPicWorks test the subclass, and the video and upload checks build on them.
 */
package com.xp.lormetec.http.json.object;

public class PicInfo extends NormalBaseObj {

    private static final long serialVersionUID = 1L;

    /**
     * Three-valued save state: NONE means not yet known, and only SAVED makes isSaved and
     * isCollected true; needCheckCollectState is true only while the state is NONE.
     */
    public enum SHOUCANG_STATE {
        NONE, SAVED, NOSAVED;
    }

    private int mPeituType;
    private String mTagName;
    private int mPageId;
    private String mMarkUrl;
    private boolean hasWorks;

    protected int like;
    /**
     * 实际的宽度
     */
    private int realWidth = 500;

    private String serverId;

    /**
     * 文件的大小
     */
    public int mFileSize;

    private String path;

    /**
     * 实际的高度
     */
    private int realHeight;

    private String mThumbPath;

    /**
     * Display height, kept apart from realHeight; setHeight and setShowHeight both write it.
     */
    private int height;

    private boolean isSeleted;

    /**
     * 来源
     */
    private int imageSource = -1;

    private SHOUCANG_STATE mShouCangState = SHOUCANG_STATE.NONE;

    /**
     * Kept apart from path and the thumbnail; setRemotePath and SoundsWorks.setVideoInfo write it.
     */
    private String remotePath = null;

    private int type;
    private boolean isLike;
    protected SquareUserInfo userInfo;
    private String mSourceName;
    // 所属模块
    private int mModule = -1;
    // 来源域名
    private String mSourceDomain;
    // 作品图标类型
    private int mWorkPicType;


    public int getLike() {
        return like;
    }

    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** The picture's address, kept in the same field as getPath. */
    public String getUrl() {
        return path;
    }

    /**
     * Writes only path; unlike setPath it leaves the thumbnail as it was.
     */
    public void setUrl(String url) {
        this.path = url;
    }

    public String getPath() {
        return path;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    public void setShouCangState(SHOUCANG_STATE shouCangState) {
        mShouCangState = shouCangState;
    }

    public void setUserInfo(SquareUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Sets the thumbnail to the same address, so a distinct thumbnail must be set with
     * setThumbPath after this call; a setThumbPath made before it gets overwritten.
     */
    public void setPath(String path) {
        this.path = path;
        mThumbPath = path;
    }

    public void setSeleted(boolean isSeleted) {
        this.isSeleted = isSeleted;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbPath(String thumbPath) {
        mThumbPath = thumbPath;
    }

    public void setHasWorks(boolean hasWorks) {
        this.hasWorks = hasWorks;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setLiked(boolean isLike) {
        this.isLike = isLike;
    }

    public int getHeight() {
        return height;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getRealWidth() {
        // Gives 500 until setRealWidth runs, because the field starts at 500, while realHeight
        // starts at 0.
        return realWidth;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
    }

    public void setTagName(String tagName) {
        mTagName = tagName;
    }

    public int getType() {
        return type;
    }

    public void setPeituType(int categoryId) {
        mPeituType = categoryId;
    }

    /**
     * Same effect as setServerId; both write serverId.
     */
    public void setServerIdValue(String serverId) {
        this.serverId = serverId;
    }

    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    public void setMarkUrl(String markUrl) {
        mMarkUrl = markUrl;
    }

    public int getImageSource() {
        // -1 until setImageSource or setSource stores a value.
        return imageSource;
    }

    public boolean isSaved() {
        return mShouCangState == SHOUCANG_STATE.SAVED;
    }

    public void resetSaveState() {
        // Puts the state back to NONE, so needCheckCollectState turns true again.
        mShouCangState = SHOUCANG_STATE.NONE;
    }

    public void setModule(int module) {
        mModule = module;
    }

    public void setSourceName(String sourceName) {
        mSourceName = sourceName;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setWorkPicType(int workPicType) {
        mWorkPicType = workPicType;
    }

    public void setSourceDomain(String sourceDomain) {
        mSourceDomain = sourceDomain;
    }

    public void setLike(int like) {
        this.like = like;
    }

    /**
     * Creates userInfo if it is missing, so this works before setUserInfo.
     */
    public void setUserNickname(String userNickname) {
        if (userInfo == null) {
            userInfo = new SquareUserInfo();
        }
        userInfo.setUserName(userNickname);
    }

    /**
     * Creates userInfo if it is missing.
     */
    public void setUserAvatarUrl(String userAvatarUrl) {
        if (userInfo == null) {
            userInfo = new SquareUserInfo();
        }
        userInfo.setHeadPath(userAvatarUrl);
    }

    public boolean isSelected() {
        return isSeleted;
    }

    public int getPeituType() {
        return mPeituType;
    }

    public String getTagName() {
        return mTagName;
    }

    public String getServerId() {
        return serverId;
    }

    public boolean hasWorks() {
        return hasWorks;
    }

    public int getModule() {
        // -1 until setModule runs; SoundsWorks overrides getModule and setModule with its own
        // field, so for those objects this one is bypassed.
        return mModule;
    }

    public String getMarkUrl() {
        return mMarkUrl;
    }

    public int getWorkPicType() {
        return mWorkPicType;
    }

    public boolean isSoundsWorks() {
        // instanceof also matches subclasses of SoundsWorks.
        if (this instanceof SoundsWorks) {
            return true;
        }
        return false;
    }

    public boolean isUserPicWorks() {
        // Since SoundsWorks extends UserPicWorks, this is true for SoundsWorks objects as well,
        // and so are isWorks, isUserWork and isUploadPic.
        if (this instanceof UserPicWorks) {
            return true;
        }
        return false;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public String getSourceDomain() {
        return mSourceDomain;
    }

    public String getUserNickname() {
        // Null when no userInfo has been set or created yet.
        return userInfo != null ? userInfo.getUserName() : null;
    }

    public SquareUserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isLiked() {
        return isLike;
    }

    // The names the views call these by.
    public String getPicUrl() {
        return path;
    }

    public String getThumbUrl() {
        return mThumbPath;
    }

    public String getPreviewUrl() {
        // Preview and thumbnail share mThumbPath, so after setPath both give the full picture
        // address.
        return mThumbPath;
    }

    public SHOUCANG_STATE getShoucangState() {
        return mShouCangState;
    }

    public void setShoucangState(SHOUCANG_STATE state) {
        mShouCangState = state;
    }

    public boolean isCollected() {
        return isSaved();
    }

    public boolean isWorks() {
        return isUserPicWorks();
    }

    public boolean isUserWork() {
        return isUserPicWorks();
    }

    public String getAuthorName() {
        return getUserNickname();
    }

    public SquareUserInfo getAuthor() {
        return getUserInfo();
    }

    public int getModuleId() {
        return getModule();
    }

    public long getPicId() {
        // getPicId, getWorksId and setPicId all work on the one base id from the parent class.
        return getId();
    }

    public void setPicId(long id) {
        setId(id);
    }

    public long getWorksId() {
        return getId();
    }

    public void setPicUrl(String url) {
        // Same as setUrl: writes path but not the thumbnail.
        this.path = url;
    }

    public void setThumbUrl(String url) {
        mThumbPath = url;
    }

    public boolean isVideo() {
        return isSoundsWorks();
    }

    public String getVideoUrl() {
        // The cast follows the instanceof test, so it holds; any other PicInfo gets null. It reads
        // SoundsWorks.video, not remotePath.
        return isSoundsWorks() ? ((SoundsWorks) this).getVideo() : null;
    }

    // Fields and names the screens and pickers use.
    private int mPicType;
    private int mCollectType;
    private int mSelectedIndex;
    private int mVideoDuration;
    private String mCachePath;

    public void setPicType(int picType) {
        mPicType = picType;
    }

    /** Pictures made in the app carry pic type 1 (word make) or 2 (saved from a made picture). */
    public boolean isMadePic() {
        // mPicType starts at 0, so this is false until setPicType stores a positive value; any
        // positive value counts, so 1, 2 or 5 give true, while 0 and negatives give false.
        return mPicType > 0;
    }

    public boolean isUploadPic() {
        return isUserPicWorks();
    }

    public boolean hasUploader() {
        // True once setUserInfo stored a non-null user, or setUserNickname or setUserAvatarUrl
        // created one.
        return userInfo != null;
    }

    public boolean hasSound() {
        return isSoundsWorks();
    }

    /** The stored save state is used once known; NONE asks the caller to check the files. */
    public boolean needCheckCollectState() {
        return mShouCangState == SHOUCANG_STATE.NONE;
    }

    public void setCollectType(int collectType) {
        mCollectType = collectType;
    }

    public void setSource(int source) {
        setImageSource(source);
    }

    public String getImageSourcePath() {
        return path;
    }

    public void setShowHeight(int showHeight) {
        setHeight(showHeight);
    }

    public int getTagPicType() {
        // Another name for getPeituType; setPeituType fills it from a category id.
        return mPeituType;
    }

    public String getCategoryName() {
        // Returns the tag name, as set by setTagName.
        return mTagName;
    }

    public int getSelectedIndex() {
        // 0 until setSelectedIndex runs.
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    /** The kind LocalPhotoHandler records: 0 picture, 1 video, 2 GIF. */
    public int getMediaType() {
        // Reads the work picture type field written by setWorkPicType.
        return getWorkPicType();
    }

    /** Duration of a local video in milliseconds, which LocalPhotoHandler stores as the module. */
    public long getDuration() {
        // Widens the int module to long; getModule is virtual, so for a SoundsWorks this reads
        // that subclass's own module field.
        return getModule();
    }

    /** Duration of a video in whole seconds. */
    public void setVideoDuration(int seconds) {
        mVideoDuration = seconds;
    }

    public String getCachePath() {
        return mCachePath;
    }

    public void setCachePath(String cachePath) {
        mCachePath = cachePath;
    }
}
