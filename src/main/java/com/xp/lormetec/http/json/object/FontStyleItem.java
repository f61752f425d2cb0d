package com.xp.lormetec.http.json.object;

import java.io.Serializable;

/**
 * A font shown by its sample picture; localPath is the font file once downloaded. The font list
 * holds the theme client's LabelItems, which name the font and carry its preview.
 */
public abstract class FontStyleItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imageUrl;
    private String localPath;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public abstract String getName();

    public String getFontName() {
        return getName();
    }
}
