/*
 * Picture work that adds a public flag, a like count and whether the viewer liked it. It overrides
 * PicInfo's like accessors so that they read and write these fields.
 */
package com.xp.lormetec.http.json.object;

public class UserPicWorks extends PicInfo {

    protected boolean isPublic;

    protected int like;

    protected boolean isLike;

    @Override
    public int getLike() {
        return like;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /**
     * Stores into isLike, which isLiked returns.
     */
    @Override
    public void setLiked(boolean isLike) {
        this.isLike = isLike;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    @Override
    public void setLike(int like) {
        this.like = like;
    }
    @Override
    public boolean isLiked() {
        return isLike;
    }
}
