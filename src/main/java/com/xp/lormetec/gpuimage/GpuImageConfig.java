package com.xp.lormetec.gpuimage;

/**
 * Settings of the GPU-image filters. brightnessFactor scales the colours of the camera's first
 * filter; CameraActivity sets it from the brightness of the photo before the filter runs.
 */
public class GpuImageConfig {
    public static float brightnessFactor = 1.0f;
}
