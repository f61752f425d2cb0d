/*
 * Index bar entry built on IndexItem, with a numeric id, a name, an initial and a description, all
 * filled in through setters.
 */
package com.xp.lormetec.http.json.object;

import com.xp.lormetec.widget.view.IndexBar.IndexItem;

public class IndexBarItem extends IndexItem {

    private long id;

    private String name;

    /**
     * getIconUrl returns this same value, so setInitial also changes the icon URL.
     */
    private String initial;

    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getInitial() {
        return initial;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The list client keeps the cover image URL in initial. */
    public String getIconUrl() {
        return initial;
    }
}
