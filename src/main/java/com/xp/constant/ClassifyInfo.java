/*
 * Plain data holder for one category: an id, a display name and an image reference. All three are
 * kept as strings and pass through the getters and setters with no validation or conversion.
 */
package com.xp.constant;

public class ClassifyInfo {
    private String classifyId;
    private String classifyName;
    private String classifyImage;

    public String getClassifyImage() {
        return classifyImage;
    }

    public void setClassifyImage(String classifyImage) {
        this.classifyImage = classifyImage;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }
}
