package com.xp.lormetec.gpuimage.util;

/** Vertex and texture coordinates of the full-screen quad that filters draw, as a triangle strip. */
public class TextureCoords {

    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Texture coordinates of TEXTURE_COORDS turned by rotation, then mirrored as asked. */
    public static float[] getRotatedCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        int turns = rotation == null ? 0 : rotation.ordinal();
        float[] coords = TEXTURE_COORDS.clone();
        // Each quarter turn moves every corner's coordinates to the next corner clockwise.
        for (int t = 0; t < turns; t++) {
            float[] turned = new float[8];
            for (int i = 0; i < 4; i++) {
                turned[i * 2] = 1.0f - coords[i * 2 + 1];
                turned[i * 2 + 1] = coords[i * 2];
            }
            coords = turned;
        }
        for (int i = 0; i < 4; i++) {
            if (flipHorizontal) {
                coords[i * 2] = 1.0f - coords[i * 2];
            }
            if (flipVertical) {
                coords[i * 2 + 1] = 1.0f - coords[i * 2 + 1];
            }
        }
        return coords;
    }
}
