/*
 * Serializable value object describing one item to share: a type code, title, body text, image
 * path or image resource id, and a URL, all set once in the constructor. Only the image path can
 * be changed later, through setImagePath, and the resource id is stored but has no getter.
 */
package com.xp.lormetec.share;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    /**
     * Fixed version id, so serialized instances stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
	private int mType;
    private String mTitle;
    private String mContent;
    private String mImagePath;
    private int mImageResourceId;
    private String mUrl;
    
    public ShareInfo(int pType, String pTitle, String pContent, String pImagePath,
                     int pImageResourceId, String pUrl) {
        super();
        this.mType = pType;
        this.mTitle = pTitle;
        this.mContent = pContent;
        this.mImagePath = pImagePath;
        this.mImageResourceId = pImageResourceId;
        this.mUrl = pUrl;
    }

    public int getType() {
        return mType;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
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

    public String getUrl() {
        return mUrl;
    }
}
