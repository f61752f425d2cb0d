/*
 * Plain data holder for one tag: its id, name and keywords, and the category it belongs to by id
 * and name. It also carries two image fields, one a string and one an int. Values are stored as
 * given, with no validation.
 */
package com.xp.constant;

public class TagInfo {
    private String tagId;
    private String tagName;
    private String keywords;
    private String classifyId;
    private String classifyName;
    private String tagImage;
    /**
     * Defaults to 0 when never set. It is kept separately from the string tagImage, and no
     * conversion between the two happens here.
     */
    private int localImage;

    public String getTagImage() {
        return tagImage;
    }

    public void setTagImage(String tagImage) {
        this.tagImage = tagImage;
    }

    public int getLocalImage() {
        return localImage;
    }

    public void setLocalImage(int localImage) {
        this.localImage = localImage;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
