package com.xp.lormetec.http.json.object;

import java.io.Serializable;

/**
 * One entry of a category list: its name, the title shown for it and its icon.
 */
public class CategoryItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private String title;
    private String iconUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
