/*
 * Tag with an id, a name, an icon string and a selection flag.
 */
package com.xp.lormetec.http.json.object;

public class TagItem {

    private int id;

    private String name;

    /**
     * Starts false, so a new tag is unselected until setSelected(true) is called.
     */
    private boolean selected = false;

    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
