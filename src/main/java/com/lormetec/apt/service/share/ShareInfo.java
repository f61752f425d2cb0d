/*
 * Holds one share request as a Serializable value: type, title, content, image path, image
 * resource id and URL. All fields are set once by the constructor, and only the image path can be
 * changed afterwards.
 */
package com.lormetec.apt.service.share;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    /**
     * A fixed version id lets serialized copies stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;
    private int mType;
    private String mTitle;
    private String mContent;
    private String mImagePath;
    private int mImageResourceId;
    private String mUrl;

    public ShareInfo(int type, String title, String content, String imagePath, int imageResourceId, String url) {
        mType = type;
        mTitle = title;
        mContent = content;
        mImagePath = imagePath;
        mImageResourceId = imageResourceId;
        mUrl = url;
    }


    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String path) {
        mImagePath = path;
    }

    public String getUrl() {
        return mUrl;
    }
}
