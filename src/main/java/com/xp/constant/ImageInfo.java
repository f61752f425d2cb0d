/*
 * Describes one image for display: its ids, tags, group membership, order and height, plus other
 * images tied to it. The URL getters build a full address from a fixed server prefix and group
 * path unless the image is marked as local. The width and aspect-ratio getters assume a fixed
 * display width of 200. Being Serializable, instances can be written with Java serialization, but
 * that only succeeds if the list held in otherImages is of a serializable class.
 */
package com.xp.constant;

import java.io.Serializable;
import java.util.List;

public class ImageInfo implements Serializable {

    private String remote_filename;//图片url
    private String imageId;//图片ID
    private String imageUrl;
    private int imageSource = 0;//图片来源  0：远程   1：本地
    private String imageTags;
    private String imageDetails;
    private String imageUploadTime;
    private String groupName;//组名
    private String imageListId;//图片组ID
    private String isHot;//是否是热图
    private Integer imageOrder;//图片在所属组别中的次序
    private int childOrder;//图片在List中位置
    private int imageHeight;//图片高度
    /**
     * A nested list of the same type, so serializing this object also serializes every image in
     * it. The setter stores the caller's list itself rather than a copy.
     */
    private List<ImageInfo> otherImages;
    /**
     * The URL getters join these in front of stored relative paths, in the order server prefix,
     * then group path.
     */
    private final String ipPort = "http://pic-server.example/";//ip:port
    private final String imageGroupName = "group1/";//图片组名

    public int getImageSource() {
        return imageSource;
    }

    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
    }

    public String getImageListId() {
        return imageListId;
    }

    public void setImageListId(String imageListId) {
        this.imageListId = imageListId;
    }

    public List<ImageInfo> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<ImageInfo> otherImages) {
        this.otherImages = otherImages;
    }

    /**
     * Plain int with default 0 when never set.
     */
    private int isSet;

    public int getIsSet() {
        return isSet;
    }

    public void setIsSet(int isSet) {
        this.isSet = isSet;
    }

    public int getChildOrder() {
        return childOrder;
    }

    public void setChildOrder(int childOrder) {
        this.childOrder = childOrder;
    }

    public int getImageOrder() {
        return imageOrder;
    }

    public void setImageOrder(int imageOrder) {
        this.imageOrder = imageOrder;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public ImageInfo() {

    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * For any source other than 1, returns prefix + group + stored name, so a name a/b.png yields
     * the server prefix followed by group1/a/b.png. A null name is concatenated as the text null.
     */
    public String getRemote_filename() {
        if (imageSource == 1) {
            return imageUrl;
        } else {
            return ipPort + imageGroupName + remote_filename;
        }
    }

    public void setRemote_filename(String remote_filename) {
        this.remote_filename = remote_filename;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    /**
     * Divides the fixed width 200 by the stored height in double arithmetic, so a height of 400
     * gives 0.5. A height of 0 yields positive infinity instead of throwing.
     */
    public float getspectRatio() {
        return (float) (200.0 / imageHeight);
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * Constant display width, matching the 200 used by getspectRatio.
     */
    public int getWidth() {
        return 200;
    }

    /**
     * Source 1 returns imageUrl as stored. Any other value, including the default 0, prefixes it
     * with the server and group path.
     */
    public String getImageUrl() {
        if (imageSource == 1) {
            return imageUrl;
        } else {
            return ipPort + imageGroupName + imageUrl;
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageTags() {
        return imageTags;
    }

    public void setImageTags(String imageTags) {
        this.imageTags = imageTags;
    }

    public String getImageDetails() {
        return imageDetails;
    }

    public void setImageDetails(String imageDetails) {
        this.imageDetails = imageDetails;
    }

    public String getImageUploadTime() {
        return imageUploadTime;
    }

    public void setImageUploadTime(String imageUploadTime) {
        this.imageUploadTime = imageUploadTime;
    }

}
