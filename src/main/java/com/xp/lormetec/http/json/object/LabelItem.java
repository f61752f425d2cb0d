/*
 * Theme label built on FontStyleItem, with an id, a name, a code and a description. The
 * getImageUrl override takes its image URL from the code field.
 */
package com.xp.lormetec.http.json.object;

public class LabelItem extends FontStyleItem {

    private int id;

    private String name;

    /**
     * getImageUrl returns this value, so setCode also changes the preview picture.
     */
    private String code;

    private String description;

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** The theme list sends the font's preview picture as its code. */
    @Override
    public String getImageUrl() {
        return code;
    }
}
