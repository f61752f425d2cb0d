package com.xp.lormetec.http.json.object;

import java.io.Serializable;

/**
 * An expression sort shown by its picture.
 */
public class ExpressionSortItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
