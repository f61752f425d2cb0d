/*
 * Serializable snapshot of one editable overlay: position, size, rotation angle, edit flag, a type
 * code, the sticker URL for images, and text, text color and background for text overlays. Views
 * fill it in getAttribute and read it back when they set up their content.
 */
package com.xp.lormetec.widget.view.touchedit;

import java.io.Serializable;

/**
 * 可编辑视图的属性
 */
public class TouchEditAttribute implements Serializable {
    /**
     * Keep unchanged while the fields stay compatible, or stored copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    // 基本属性
    private int left = 0;
    private int top = 0;
    private int width = 0;
    private int height = 0;
    private boolean isEdit;// 是否是编辑状态
    private float angle;
    /**
     * 1 from TouchEditImage and its subclass TouchEditTextImage, 2 from TouchEditText.
     */
    private int type;
    // 表情属性
    private String tiezhiUrl = null;
    // 文字属性
    private String text;// 文字
    private int color;// 文字颜色
    /**
     * Background color int, written from the view's bgColor; TouchEditText reads it back through
     * setBgColor.
     */
    private int bg = 0;

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTiezhiUrl(String tiezhiUrl) {
        this.tiezhiUrl = tiezhiUrl;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public String getTiezhiUrl() {
        return tiezhiUrl;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getTop() {
        return top;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHeight() {
        return height;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public float getAngle() {
        return angle;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getBg() {
        return bg;
    }

}
