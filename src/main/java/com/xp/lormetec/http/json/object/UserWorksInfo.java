/*
 * User work entry holding the owner's profile, a URL, an md5, a size, a frame count, a dynamic
 * flag and its dimensions. Width and height start at 500, so a record whose size is never set
 * still reports 500 by 500. The alias getters at the end read fields already held here or the
 * inherited id.
 */
package com.xp.lormetec.http.json.object;

public class UserWorksInfo extends NormalBaseObj {

    private static final long serialVersionUID = 1L;

    private SquareUserInfo userInfo;

    /**
     * Default of 500 applies until setWidth or setHeight replaces it. A value of 0 sent by the
     * server overrides it.
     */
    private int width = 500;

    private int height = 500;

    private String url;

    private String md5;

    private int isDynamic;

    private int size;

    private int frameCount;

    public SquareUserInfo getUserInfo() {
        return userInfo;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUserInfo(SquareUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setDynamic(int isDynamic) {
        this.isDynamic = isDynamic;
    }

    // The names the views call these by.
    public String getPicUrl() {
        return getUrl();
    }

    /**
     * Returns the same url as getPicUrl and getUrl, because no separate thumbnail address is
     * stored.
     */
    public String getThumbUrl() {
        return getUrl();
    }

    /**
     * Returns the inherited getId() value as a long.
     */
    public long getPicId() {
        return getId();
    }

    public SquareUserInfo getUser() {
        return getUserInfo();
    }
}
