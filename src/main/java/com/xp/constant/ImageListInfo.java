/*
 * Describes one image set: identifiers, name, hot flag, order, cover, image count, tags,
 * visibility and its member images. Every scalar is held as a String, including the count and
 * order. A caller comparing them numerically must parse them first, since the class does no
 * parsing or validation.
 */
package com.xp.constant;

import java.util.List;

public class ImageListInfo {
    private String imageListId;
    private String imageListName;
    private String imageListHot;
    private String imageListOrder;
    private String imageListCover;//封面图片
    /**
     * Count kept as text and independent of childImages. The two are never reconciled here, so the
     * number may differ from the list size.
     */
    private String childImageNum;//图总个数
    private String imageListTags;
    private String imageListVisible;
    private List<ImageInfo> childImages;

    public String getImageListId() {
        return imageListId;
    }

    public void setImageListId(String imageListId) {
        this.imageListId = imageListId;
    }

    public String getImageListName() {
        return imageListName;
    }

    public void setImageListName(String imageListName) {
        this.imageListName = imageListName;
    }

    public String getImageListHot() {
        return imageListHot;
    }

    public void setImageListHot(String imageListHot) {
        this.imageListHot = imageListHot;
    }

    public String getImageListOrder() {
        return imageListOrder;
    }

    public void setImageListOrder(String imageListOrder) {
        this.imageListOrder = imageListOrder;
    }

    public String getImageListCover() {
        return imageListCover;
    }

    public void setImageListCover(String imageListCover) {
        this.imageListCover = imageListCover;
    }

    public String getChildImageNum() {
        return childImageNum;
    }

    public void setChildImageNum(String childImageNum) {
        this.childImageNum = childImageNum;
    }

    public String getImageListTags() {
        return imageListTags;
    }

    public void setImageListTags(String imageListTags) {
        this.imageListTags = imageListTags;
    }

    public String getImageListVisible() {
        return imageListVisible;
    }

    public void setImageListVisible(String imageListVisible) {
        this.imageListVisible = imageListVisible;
    }

    public List<ImageInfo> getChildImages() {
        return childImages;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up through
     * getChildImages.
     */
    public void setChildImages(List<ImageInfo> childImages) {
        this.childImages = childImages;
    }
}
