/*
 * Holds one shared, ordered list of fifteen hex color strings, built on the first getInstance call
 * while holding LOCK. indexOfColor gives a color's position in that list or -1. getColors returns
 * the field itself, so a caller's change affects every user.
 */
package com.xp.lormetec.local.data;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette {
    private static ColorPalette instance = null;
    private static final Object LOCK = new Object();
    private List<String> colors = new ArrayList<>();

    private ColorPalette() {
        colors.add("#000000");
        colors.add("#ffffff");
        colors.add("#d9d9d9");
        colors.add("#fd0002");
        colors.add("#ff6600");
        colors.add("#ffcc00");
        colors.add("#ffc18a");
        colors.add("#4ab800");
        colors.add("#00b8b7");
        colors.add("#00aad7");
        colors.add("#0057d7");
        colors.add("#9b00d7");
        colors.add("#ff40c8");
        colors.add("#ff83c6");
        colors.add("#af7e31");
    }

    public static ColorPalette getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ColorPalette();
            }
        }

        return instance;
    }

    public int indexOfColor(String color) {
        // Matching is exact and case-sensitive, so "#ffffff" gives 1 while "#FFFFFF" gives -1.
        return colors.indexOf(color);
    }

    public List<String> getColors() {
        return colors;
    }
}
