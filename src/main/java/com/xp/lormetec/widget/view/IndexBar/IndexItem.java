/*
 * Holds the group title that list rows share; TitleItemDecoration compares it between neighbouring
 * rows.
 */
package com.xp.lormetec.widget.view.IndexBar;

public abstract class IndexItem {
    //分组标题
    private String title;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
