package com.xp.lormetec.gpuimage.util;

/** Turn of a picture on a texture, clockwise. */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
