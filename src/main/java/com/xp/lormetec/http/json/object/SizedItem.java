/*
 * Named item with an id, a width and a height, each set through its own setter.
 */
package com.xp.lormetec.http.json.object;

public class SizedItem {

    private int id;

    private String name;

    /**
     * Width and height stay 0 until their setters are called.
     */
    private int width;

    private int height;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
