/*
 * Plain holder for a title string and an icon string, each with a getter and setter; both stay
 * null until set.
 */
package com.xp.lormetec.http.json.object;

/**
 * 分类标题
 *
 */
public class NewClassifyTitle extends NormalBaseObj {
    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
