/*
 * Expression skin style holding a color parsed from text and an image url.
 */
package com.xp.lormetec.http.json.object;

import android.graphics.Color;

/**
 * 表情皮肤类.
 */
public class BoardExpStyleInfo extends NormalBaseObj {

    private int color;
    private String url;

    public int getColor() {
        return color;
    }

    /**
     * A null string leaves the current color untouched. Text that Color.parseColor rejects, such
     * as "#12345", sets Color.TRANSPARENT, while "#FF0000" gives opaque red.
     */
    public void setColor(String colorStr) {
        if (colorStr != null) {
            try {
                this.color = Color.parseColor(colorStr);
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                this.color = Color.TRANSPARENT;
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
