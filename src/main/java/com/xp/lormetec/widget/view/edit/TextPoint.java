package com.xp.lormetec.widget.view.edit;

/**
 * A point of a text box (its start or end), in pixels of the edit area.
 */
public class TextPoint {
    public float x;
    public float y;

    public TextPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
