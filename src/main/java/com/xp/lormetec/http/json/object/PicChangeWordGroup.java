/*
 * Groups a list of pictures with a position index and a template.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

public class PicChangeWordGroup {

    private int index;

    /**
     * Starts as an empty list, so getPics returns non-null unless setPics(null) has been called.
     */
    private List<PicInfo> pics = new ArrayList<>();

    private PicChangeWordTemplate template;

    /**
     * Returns the stored list itself, so changes the caller makes show up in this group.
     */
    public List<PicInfo> getPics() {
        return pics;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTemplate(PicChangeWordTemplate template) {
        this.template = template;
    }

    public void setPics(List<PicInfo> pics) {
        this.pics = pics;
    }

    public PicChangeWordTemplate getTemplate() {
        return template;
    }
}
