/*
 * Groups a list of image sets under one date string. Both fields are stored and returned by
 * reference, with no copying.
 */
package com.xp.constant;

import java.util.List;

public class HotImageInfo {
    private String date;
    private List<ImageListInfo> imageList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<ImageListInfo> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageListInfo> imageList) {
        this.imageList = imageList;
    }
}
