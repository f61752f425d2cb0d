/*
 * Template for changing a picture's words: an image url with its width and height plus the
 * inherited id, all stored as given with no checks.
 */
package com.xp.lormetec.http.json.object;

/** 图片换字模版. **/
public class PicChangeWordTemplate extends NormalBaseObj {
    private String url;
    private int width;
    private int height;
    

    public String getUrl() {
        return url;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public int getWidth() {
        return width;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getHeight() {
        return height;
    }
}
