/*
 * Mutable pair of float coordinates with a readable toString.
 */
package com.xp.lormetec.widget.view.editimage;

public class FloatPoint {
    public float x;
    public float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public String toString() {
        return "x: " + x + ",y: " + y;
    }
}
